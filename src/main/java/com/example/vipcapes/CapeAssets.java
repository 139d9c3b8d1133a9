package com.example.vipcapes;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;

/** Cape textures: the .png files in /config/vipcapes/capes, named without their extension. */
public final class CapeAssets {
    private CapeAssets() {}

    private static Path dir() { return FMLPaths.CONFIGDIR.get().resolve(ExampleMod.MODID).resolve("capes"); }

    public static void ensureExists() {
        try {
            Files.createDirectories(dir());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Copies the named file from the mod's resources into the capes folder when the folder lacks it. */
    public static void copyDefaultCapeIfMissing(String fileName) {
        Path target = dir().resolve(fileName);
        if (Files.exists(target)) return;
        try (InputStream in = CapeAssets.class.getResourceAsStream("/" + fileName)) {
            if (in != null) Files.copy(in, target);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Sorted names of the folder's .png files (suffix in any case), without the extension. */
    public static List<String> listCapeNames() {
        try (var files = Files.list(dir())) {
            return files.filter(Files::isRegularFile)
                    .map(p -> p.getFileName().toString())
                    .filter(n -> n.toLowerCase().endsWith(".png"))
                    .map(CapeAssets::normalize)
                    .sorted()
                    .toList();
        } catch (IOException e) {
            e.printStackTrace();
            return List.of();
        }
    }

    /** Drops a trailing ".png" in any case, so "red" and "red.png" name the same cape. */
    public static String normalize(String name) {
        return name.toLowerCase().endsWith(".png") ? name.substring(0, name.length() - 4) : name;
    }

    public static boolean capeExists(String name) {
        return listCapeNames().contains(name);
    }
}
