// Stand-in for Minecraft's vanilla status effects (the host can't be had here).
package net.minecraft.world.effect;

public class MobEffects {
    public static final MobEffect INVISIBILITY = new MobEffect("invisibility");
}
