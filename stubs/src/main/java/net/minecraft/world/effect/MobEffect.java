// Stand-in for Minecraft's status effect type (the host can't be had here).
package net.minecraft.world.effect;

public record MobEffect(String name) {
}
