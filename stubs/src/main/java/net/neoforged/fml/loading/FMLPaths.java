// Stand-in for FML's paths (the host can't be had here): the game dir and its config dir, set by the host.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    public static void loadAbsolutePaths(Path gameDir) {
        // Unlike FML, creates no directories.
        for (FMLPaths path : values()) path.absolute = gameDir.resolve(path.relative).toAbsolutePath().normalize();
    }

    public Path get() { return absolute; }
}
