// Stand-in for Minecraft's active status effect (the host can't be had here); duration -1 is endless.
package net.minecraft.world.effect;

public record MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible) {
}
