// Stand-in for Minecraft's player (the host can't be had here): a profile and 20 max health.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;

    protected Player(Level level, GameProfile gameProfile) {
        super(null, level, gameProfile.id(), 20);
        this.gameProfile = gameProfile;
    }

    public GameProfile getGameProfile() { return gameProfile; }
}
