// Stand-in for Minecraft's living entity (the host can't be had here): max health and effects.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private final float maxHealth;

    protected LivingEntity(EntityType<?> type, Level level, UUID uuid, float maxHealth) {
        super(type, level, uuid);
        this.maxHealth = maxHealth;
    }

    public float getMaxHealth() { return maxHealth; }

    /**
     * This stub always returns true and replaces any same effect, while Minecraft may refuse it or
     * update the current one.
     */
    public boolean addEffect(MobEffectInstance effect) {
        effects.put(effect.effect(), effect);
        return true;
    }

    public boolean removeEffect(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.containsKey(effect);
    }
}
