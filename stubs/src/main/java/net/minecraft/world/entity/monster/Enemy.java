// Stand-in for Minecraft's hostile-mob marker (the host can't be had here).
package net.minecraft.world.entity.monster;

public interface Enemy {
}
