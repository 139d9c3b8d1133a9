/*
 * Runs the mod end to end through StandInServer, typing lines as the console or as named players.
 * Each test starts the server on a fresh config folder. It then checks the printed log, the files
 * under vipcapes and what ClientCapes received. run marks where the log ended, so each call
 * returns only its own lines, and it keeps the command's return value in result.
 */
package com.example.vipcapes;

import static org.junit.jupiter.api.Assertions.*;

import com.example.vipcapes.client.ClientCapes;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.StandInServer;

/** Drives the mod through the stand-in server, as a person typing at its console would. */
class VipCapesTest {
    /**
     * A new temporary folder for each test, given to StandInServer.start as the config folder, so
     * files from one test never leak into another.
     */
    @TempDir Path config;
    Path capes, capesJson;
    /**
     * Return value of the latest handle call made through run; direct handle calls do not update
     * it.
     */
    int result;

    @BeforeEach
    void start() throws Exception {
        StandInServer.start(ExampleMod.class.getName(), config);
        capes = config.resolve("vipcapes/capes");
        capesJson = config.resolve("vipcapes/capes.json");
    }

    /** Runs one typed line and returns what it printed. */
    List<String> run(String line) {
        // Remembers the log length before the line runs, so that only the lines this line printed
        // are returned. List.copyOf keeps the result from changing as the log grows.
        int from = StandInServer.LOG.size();
        result = StandInServer.handle(line);
        return List.copyOf(StandInServer.LOG.subList(from, StandInServer.LOG.size()));
    }

    UUID uuid(String player) { return StandInServer.ONLINE.get(player).m_20148_(); }

    JsonObject read(Path file) throws Exception { return JsonParser.parseString(Files.readString(file)).getAsJsonObject(); }

    @Test
    void serverStartWritesDefaultPermissionsAndTheExampleCape() throws Exception {
        // Set equality, so a missing or extra permission key fails the test.
        assertEquals(Set.of("vipcapes.command.list", "vipcapes.command.info", "vipcapes.command.set",
                "vipcapes.command.remove", "vipcapes.command.reload"), read(config.resolve("vipcapes/permissions.json")).keySet());
        assertTrue(Files.isRegularFile(capes.resolve("example.png")));
        assertTrue(Files.isRegularFile(capesJson));
    }

    @Test
    void joinSendsEachTextureThenTheAssignments() throws Exception {
        byte[] red = {1, 2, 3};
        Files.write(capes.resolve("red.png"), red);
        Files.writeString(capes.resolve("notes.txt"), "not a cape");
        // red.png and example.png give two texture packets, and notes.txt is skipped for not
        // ending in .png. The single SyncCapePacket comes after the textures.
        assertEquals(List.of("[server] Steve joined", "[Steve's client] got SyncCapeTexturePacket",
                "[Steve's client] got SyncCapeTexturePacket", "[Steve's client] got SyncCapePacket"), run("join Steve"));
        // The key is "red", without its extension, because the names pass through
        // CapeAssets.normalize.
        assertArrayEquals(red, ClientCapes.TEXTURES.get("red"));
        long open = openHandlesOn(capes);
        run("join Alex");
        // Another join must add no handle, which checks that listing the folder closes its
        // directory stream.
        assertEquals(open, openHandlesOn(capes), "a join leaves no handle on the capes folder open");
    }

    /** How many of this process's file descriptors point at the folder (Linux /proc). */
    long openHandlesOn(Path folder) throws Exception {
        // readlink on /proc/self/fd gives the resolved path, so the folder is resolved too before
        // comparing; a temp folder under a symlink would otherwise never match.
        Path real = folder.toRealPath();
        try (var fds = Files.list(Path.of("/proc/self/fd"))) {
            return fds.filter(fd -> {
                // An fd that cannot be read, for example one closed since the listing, counts as
                // no match.
                try { return Files.readSymbolicLink(fd).equals(real); } catch (Exception e) { return false; }
            }).count();
        }
    }

    @Test
    void bareCapeShowsHelpAtLevelZero() {
        run("join Steve");
        List<String> out = run("Steve: /cape");
        assertEquals("[Steve] VIP Capes - commands:", out.get(0));
        // Index 6 is the seventh printed line, so the help text is at least that long.
        assertEquals("[Steve] /cape reload - reload capes from disk", out.get(6));
    }

    @Test
    void listShowsTheNamesOrAnErrorWhenThereAreNone() throws Exception {
        Files.write(capes.resolve("red.png"), new byte[1]);
        // The names are sorted: "example" comes before "red".
        assertEquals(List.of("[console] Available capes:", "[console]  - example", "[console]  - red"), run("/cape list"));
        Files.delete(capes.resolve("red.png"));
        Files.delete(capes.resolve("example.png"));
        // The message has an embedded newline but is still one log entry.
        assertEquals(List.of("[console] ERROR! No capes were found.\nPlace the cape.png texture into /config/vipcapes/capes"),
                run("/cape list"));
    }

    @Test
    void setStoresSavesAndSendsToEveryClientButRefusesAnUnknownCape() throws Exception {
        run("join Steve");
        run("join Alex");
        // Every joined client gets the new map before the confirmation line is printed.
        assertEquals(List.of("[Steve's client] got SyncCapePacket", "[Alex's client] got SyncCapePacket",
                "[console] Cape set for Steve"), run("/cape set Steve example"));
        JsonObject entry = read(capesJson).getAsJsonObject(uuid("Steve").toString());
        // The typed name "example" is stored with its extension, as "example.png".
        assertEquals("example.png", entry.get("cape").getAsString());
        assertEquals("Steve", entry.get("name").getAsString());
        assertTrue(System.currentTimeMillis() - entry.get("appliedAt").getAsLong() < 60_000);
        // Equality, not containment: the client's map is replaced by the full snapshot.
        assertEquals(Map.of(uuid("Steve"), "example.png"), ClientCapes.ASSIGNMENTS);

        // Only the error is printed, with no packet lines, so nothing is sent for an unknown cape.
        assertEquals(List.of("[console] Cape not found."), run("/cape set Alex nosuch"));
        assertEquals(0, result);
        assertFalse(read(capesJson).has(uuid("Alex").toString()));
    }

    @Test
    void infoShowsCapeDateAndTimeSince() {
        run("join Steve");
        run("join Alex");
        run("/cape set Steve example");
        String line = run("/cape info Steve").get(0);
        // Date is dd/MM/yyyy HH:mm. Since is 0s or 1s because the cape was set just before.
        assertTrue(line.matches("\\[console] Steve is using example\\.png \\| Activated: \\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d \\| Since: [01]s ago"), line);
        assertEquals(List.of("[console] Alex has no VIP cape."), run("/cape info Alex"));
    }

    @Test
    void removeAndReloadSendTheNewAssignments() throws Exception {
        run("join Steve");
        run("/cape set Steve example");
        assertEquals(List.of("[Steve's client] got SyncCapePacket", "[console] Cape removed for Steve"), run("/cape remove Steve"));
        // The file is rewritten as an empty object.
        assertEquals(0, read(capesJson).size());
        assertTrue(ClientCapes.ASSIGNMENTS.isEmpty());

        // The file is written directly, without appliedAt, and /cape reload sends exactly what it
        // holds.
        Files.writeString(capesJson, "{\"" + uuid("Steve") + "\": {\"name\": \"Steve\", \"cape\": \"red.png\"}}");
        assertEquals(List.of("[Steve's client] got SyncCapePacket", "[console] VIP capes reloaded."), run("/cape reload"));
        assertEquals(Map.of(uuid("Steve"), "red.png"), ClientCapes.ASSIGNMENTS);
    }

    @Test
    void setSuggestsTheCapeNamesStartingWithWhatWasTyped() throws Exception {
        Files.write(capes.resolve("red.png"), new byte[1]);
        Files.write(capes.resolve("Rainbow.png"), new byte[1]);
        // The prefix match ignores case, and "example" is left out. Rainbow comes first because
        // the list is sorted by String order and 'R' sorts before 'r'.
        assertEquals(List.of("[console] suggestions: Rainbow, red"), run("tab /cape set Steve r"));
    }

    @Test
    void permissionsByUuidLevelAndDefaultAllow() throws Exception {
        run("join Alex");
        run("join Op 2");
        // Alex's UUID is upper-cased, so a match here shows that UUID comparison ignores case.
        Files.writeString(config.resolve("vipcapes/permissions.json"),
                "{\"vipcapes.command.list\": {\"opLevel\": -1, \"defaultAllow\": true},"
                + " \"vipcapes.command.set\": {\"opLevel\": 5, \"uuids\": [\"" + uuid("Alex").toString().toUpperCase() + "\"]}}");
        VipPermissions.load();
        // list has opLevel -1 and defaultAllow, so Alex is let in at level zero.
        assertEquals(1, StandInServer.handle("Alex: /cape list"));
        assertEquals(1, StandInServer.handle("Alex: /cape set Alex example"));
        // The same command gives 1 from Alex and 0 from the console, so Alex's UUID entry is what
        // admits him.
        assertEquals(0, StandInServer.handle("/cape set Alex example"));
        // help is missing from the rewritten file. Alex, at level zero, is refused, and Op, at
        // level 2, is allowed.
        assertEquals(0, StandInServer.handle("Alex: /cape help"));
        assertEquals(1, StandInServer.handle("Op: /cape help"));
    }

    @Test
    void loadSkipsKeysThatAreNotUuidsAndReadsAnEmptyFileAsNoCapes() throws Exception {
        UUID id = UUID.randomUUID();
        // "not-a-uuid" is dropped, and the valid entry still loads.
        Files.writeString(capesJson, "{\"not-a-uuid\": {\"cape\": \"a.png\"}, \"" + id + "\": {\"cape\": \"b.png\"}}");
        assertEquals(Set.of(id), CapeData.load().keySet());
        Files.writeString(capesJson, "");
        assertTrue(CapeData.load().isEmpty());
    }

    @Test
    void sinceShowsEachUnitOnceALargerOneIsShownAndUnknownWithoutATime() throws Exception {
        run("join Steve");
        run("join Alex");
        // 93,784,000 ms is 93,784 s. That is 1 day (86,400 s), leaving 7,384 s; then 2 h (7,200
        // s), leaving 184 s; then 3 m (180 s), leaving 4 s. Alex has no appliedAt.
        Files.writeString(capesJson, "{\"" + uuid("Steve") + "\": {\"cape\": \"red.png\", \"appliedAt\": "
                + (System.currentTimeMillis() - 93_784_000L) + "}, \"" + uuid("Alex") + "\": {\"cape\": \"red.png\"}}");
        run("/cape reload");
        // The test holds only while less than a second passes between writing the file and running
        // info.
        assertTrue(run("/cape info Steve").get(0).endsWith("Since: 1d 2h 3m 4s ago"));
        assertTrue(run("/cape info Alex").get(0).endsWith("Activated: unknown | Since: unknown"));
    }

    @Test
    void upperCasePngIsListedSettableAndSentWithoutItsExtension() throws Exception {
        byte[] blue = {7};
        // The upper-case suffix still counts as .png, and the name becomes "BLUE".
        Files.write(capes.resolve("BLUE.PNG"), blue);
        assertTrue(run("/cape list").contains("[console]  - BLUE"));
        run("join Steve");
        assertArrayEquals(blue, ClientCapes.TEXTURES.get("BLUE"));
        assertEquals(1, StandInServer.handle("/cape set Steve BLUE.png"));
        // The cape is stored as typed, "BLUE.png", although the file on disk is BLUE.PNG.
        assertEquals("BLUE.png", CapeData.getEntry(uuid("Steve")).cape);
    }
}
