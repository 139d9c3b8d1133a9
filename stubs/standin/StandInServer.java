// Stand-in for the Forge server that loads this mod: it creates the @Mod class, posts the events a
// server posts, and runs lines typed on standard input:
//   join <name> [level]              a player logs in (permission level 0 unless given)
//   /<command>                       runs as the console (level 4)
//   <name>: /<command>               runs as that online player
//   tab <name>: /<partial command>   prints the suggestions for the last word
// Every message is printed with who received it, and so is every packet that reaches a client.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

public final class StandInServer {
    public static final Map<String, ServerPlayer> ONLINE = new LinkedHashMap<>();
    /** Every line printed since the last start. */
    public static final List<String> LOG = new ArrayList<>();
    private static final Map<String, Integer> LEVELS = new HashMap<>();
    private static CommandDispatcher<CommandSourceStack> dispatcher;

    public static void main(String[] args) throws Exception {
        start(args[0], Path.of("run", "config"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank()) handle(line);
        }
    }

    public static void start(String modClass, Path configDir) throws Exception {
        FMLPaths.CONFIGDIR.set(configDir);
        ONLINE.clear();
        LEVELS.clear();
        LOG.clear();
        MinecraftForge.EVENT_BUS = new EventBus();
        dispatcher = new CommandDispatcher<>();
        Class<?> mod = Class.forName(modClass);
        if (!mod.isAnnotationPresent(Mod.class)) throw new IllegalArgumentException(modClass + " carries no @Mod");
        mod.getConstructor().newInstance();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent());
        say("server", "started with mod " + mod.getAnnotation(Mod.class).value() + ", config in " + configDir);
    }

    /** Runs one typed line; returns the command's result, or 0 when it could not run. */
    public static int handle(String line) {
        String[] words = line.split(" ");
        if (words[0].equals("join") && words.length > 1) {
            ServerPlayer player = new ServerPlayer(new GameProfile(
                    UUID.nameUUIDFromBytes(("OfflinePlayer:" + words[1]).getBytes(StandardCharsets.UTF_8)), words[1]));
            ONLINE.put(words[1], player);
            LEVELS.put(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
            say("server", words[1] + " joined");
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
            return 1;
        }
        boolean tab = words[0].equals("tab") && words.length > 1;
        String rest = tab ? line.substring(4) : line;
        int colon = rest.indexOf(": /");
        String who = colon < 0 ? "console" : rest.substring(0, colon);
        ServerPlayer player = ONLINE.get(who);
        if (!rest.startsWith("/") && player == null) {
            say("server", "Unknown input; type join <name> [level], /<command>, <name>: /<command> or tab <name>: /<command>");
            return 0;
        }
        String command = rest.substring(colon < 0 ? 1 : colon + 3);
        CommandSourceStack source = new CommandSourceStack(player, player == null ? 4 : LEVELS.get(who),
                message -> say(who, message.getString()));
        try {
            if (!tab) return dispatcher.execute(command, source);
            say(who, "suggestions: " + String.join(", ", dispatcher.suggest(command, source)));
            return 1;
        } catch (CommandSyntaxException e) {
            say(who, e.getMessage());
            return 0;
        }
    }

    public static void say(String to, String text) {
        String line = "[" + to + "] " + text;
        System.out.println(line);
        LOG.add(line);
    }
}
