/*
 * Keeps each player's cape assignment in a static in-memory map that is mirrored to capes.json in
 * the vipcapes config folder. load reads the JSON into a UUID-keyed map, and loadFromDisk replaces
 * the map's contents with that result. setCape and removeCape change one entry and then rewrite
 * the whole file through save. snapshot reduces the map to UUID-to-cape-file-name for sending to
 * clients. Lookups reflect the file only after loadFromDisk has run.
 */
package com.example.vipcapes;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraftforge.fml.loading.FMLPaths;

/** Данные в /config/vipcapes/capes.json: { "uuid": { "name": "...", "cape": "..." }, ... } */
public final class CapeData {
    /**
     * Pretty printing keeps capes.json readable when it is edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The token carries the full generic type, so Gson builds Entry objects for values rather than
     * plain maps.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, Entry>>(){}.getType();

    private static Path dir() { return FMLPaths.CONFIGDIR.get().resolve("vipcapes"); }
    private static Path file() { return dir().resolve("capes.json"); }
    /** The assignments in force, keyed by UUID; loadFromDisk() refills them, setCape/removeCape save them. */
    private static final Map<UUID, Entry> DATA = new HashMap<>();

    public static final class Entry {
        public String name;
        public String cape;
        /** When the cape was given, epoch milliseconds; 0 when not known. */
        public long appliedAt;

        public Entry() {}
        public Entry(String name, String cape) { this.name = name; this.cape = cape; }
    }

    /**
     * Returns a new map and leaves DATA untouched. If the file is missing, an empty JSON object is
     * written and an empty map is returned. Keys that fail UUID parsing are skipped one at a time.
     * On IOException the trace is printed and an empty map comes back.
     */
    public static Map<UUID, Entry> load() {
        try {
            Files.createDirectories(dir());
            Path f = file();
            if (!Files.exists(f)) {
                save(new HashMap<>());
                return new HashMap<>();
            }
            try (Reader r = Files.newBufferedReader(f)) {
                Map<String, Entry> raw = GSON.fromJson(r, MAP_TYPE);
                Map<UUID, Entry> out = new HashMap<>();
                // Gson yields null for an empty file, and the loop would fail on it.
                if (raw != null) {
                    for (var e : raw.entrySet()) {
                        try {
                            UUID u = UUID.fromString(e.getKey());
                            out.put(u, e.getValue());
                        } catch (IllegalArgumentException ignored) {}
                    }
                }
                return out;
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            return new HashMap<>();
        }
    }

    /**
     * Keys are written as UUID strings, the form load parses back. A write error is only printed,
     * which leaves memory and file out of step.
     */
    public static void save(Map<UUID, Entry> data) {
        try {
            Files.createDirectories(dir());
            Map<String, Entry> raw = new HashMap<>();
            for (var e : data.entrySet()) raw.put(e.getKey().toString(), e.getValue());
            try (Writer w = Files.newBufferedWriter(file())) {
                GSON.toJson(raw, w);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public static void loadFromDisk() {
        // Clearing first makes entries deleted from the file disappear too, not only added or
        // changed ones.
        DATA.clear();
        DATA.putAll(load());
    }

    /** UUID -> cape file name, e.g. "red.png": the map that SyncCapePacket carries. */
    public static Map<UUID, String> snapshot() {
        Map<UUID, String> out = new HashMap<>();
        // A missing cape field in the file carries through as a null value.
        DATA.forEach((u, e) -> out.put(u, e.cape));
        return out;
    }

    public static Entry getEntry(UUID uuid) { return DATA.get(uuid); }

    /**
     * Replaces any existing entry for the UUID, stamps appliedAt with the current time and writes
     * the full map to disk at once.
     */
    public static void setCape(UUID uuid, String name, String cape) {
        Entry e = new Entry(name, cape);
        e.appliedAt = System.currentTimeMillis();
        DATA.put(uuid, e);
        save(DATA);
    }

    public static void removeCape(UUID uuid) {
        DATA.remove(uuid);
        save(DATA);
    }
}
