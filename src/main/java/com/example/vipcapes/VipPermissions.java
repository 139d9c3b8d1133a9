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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLPaths;

/**
 * Простейшая система прав для Brigadier-нод.
 * Настройки лежат в /config/vipcapes/permissions.json:
 * {
 *   "vipcapes.command.set": { "defaultAllow": false, "opLevel": 2, "uuids": [] },
 *   "vipcapes.command.info": { "defaultAllow": false, "opLevel": 2, "uuids": [] }
 * }
 *
 * Поля:
 *  - defaultAllow: разрешать ли всем (не только op) при отсутствии нужного оп-уровня
 *  - opLevel: минимальный уровень оператора (0..4), -1 = уровень не проверяется
 *  - uuids: список UUID игроков, кому разрешено явно (без учёта уровня)
 */
public final class VipPermissions {
    private VipPermissions() {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type MAP_TYPE = new TypeToken<Map<String, Rule>>(){}.getType();
    /**
     * Maps a node name to its rule. load() clears and refills it, and has() reloads whenever it is
     * empty.
     */
    private static final Map<String, Rule> RULES = new HashMap<>();

    public static final class Rule {
        public boolean defaultAllow = false;
        public int opLevel = 2;
        /**
         * Fields missing from the JSON keep these initial values, because Gson builds Rule through
         * its no-arg constructor.
         */
        public List<String> uuids = new ArrayList<>();
    }

    private static Path dir() { return FMLPaths.CONFIGDIR.get().resolve(ExampleMod.MODID); } // config/vipcapes
    private static Path file() { return dir().resolve("permissions.json"); }

    /**
     * Clearing first means nodes removed from the file disappear. If reading fails, the map stays
     * empty, and the next has() call tries to load again.
     */
    public static void load() {
        RULES.clear();
        try {
            Files.createDirectories(dir());
            if (!Files.exists(file())) {
                createDefaultFile();
            }
            try (Reader reader = Files.newBufferedReader(file())) {
                Map<String, Rule> loaded = GSON.fromJson(reader, MAP_TYPE);
                if (loaded != null) RULES.putAll(loaded);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Defaults give every listed node level 2, no default allow and an empty UUID list. There is
     * no "help" node, so that node falls back to the level-2 check in has().
     */
    private static void createDefaultFile() throws IOException {
        Map<String, Rule> def = new LinkedHashMap<>();
        def.put("vipcapes.command.list",    rule(false, 2));
        def.put("vipcapes.command.info",    rule(false, 2));
        def.put("vipcapes.command.set",     rule(false, 2));
        def.put("vipcapes.command.remove",  rule(false, 2));
        def.put("vipcapes.command.reload",  rule(false, 2));
        try (Writer writer = Files.newBufferedWriter(file())) {
            GSON.toJson(def, writer);
        }
    }

    private static Rule rule(boolean allow, int opLevel) {
        Rule r = new Rule();
        r.defaultAllow = allow;
        r.opLevel = opLevel;
        return r;
    }

    /** Проверка прав для ноды. Разрешает игроку явно (uuid) или по оп-уровню. */
    public static boolean has(CommandSourceStack src, String node) {
        // A file that parses to no rules, such as "{}", makes every check reread the file.
        if (RULES.isEmpty()) load();
        Rule rule = RULES.get(node);

        // Если ноды нет в конфиге — считаем как op-level=2 по умолчанию.
        if (rule == null) return src.m_6761_(2);

        // Для консоли/командных блоков (без ServerPlayer) проверяем по уровню
        if (!(src.m_81373_() instanceof ServerPlayer player)) {
            // Without a player there is no UUID to match. An opLevel below zero skips the level
            // check and leaves only defaultAllow.
            if (rule.opLevel >= 0 && src.m_6761_(rule.opLevel)) return true;
            return rule.defaultAllow;
        }

        // Явный allow-список по UUID
        String u = player.m_20148_().toString();
        // The UUID comparison ignores case, so listed entries may be upper or lower case. A listed
        // player passes before any level check.
        for (String allowed : rule.uuids) {
            if (u.equalsIgnoreCase(allowed)) return true;
        }

        // Проверка по op-уровню
        if (rule.opLevel >= 0 && src.m_6761_(rule.opLevel)) return true;

        // defaultAllow = true позволит даже обычным игрокам
        return rule.defaultAllow;
    }
}
