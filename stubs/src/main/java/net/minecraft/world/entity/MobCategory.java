// Stand-in for Minecraft's mob categories (the host can't be had here).
package net.minecraft.world.entity;

public enum MobCategory {
    /**
     * Only two of Minecraft's mob categories exist here.
     */
    MONSTER, CREATURE
}
