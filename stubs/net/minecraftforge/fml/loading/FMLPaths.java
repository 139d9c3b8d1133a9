// Stand-in for Forge's FMLPaths: the config folder, which the stand-in server sets.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    private Path path = Path.of("config");

    public Path get() { return path; }
    public void set(Path path) { this.path = path; }
}
