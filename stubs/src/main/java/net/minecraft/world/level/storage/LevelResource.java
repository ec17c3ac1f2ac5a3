// Stand-in for Minecraft's world-folder locations (the host can't be had here).
package net.minecraft.world.level.storage;

public record LevelResource(String id) {
    public static final LevelResource ROOT = new LevelResource(".");
}
