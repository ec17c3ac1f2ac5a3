// Stand-in for Minecraft's entity type (the host can't be had here): how to make one, its
// category and its max health.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    final float maxHealth;
    private final EntityFactory<T> factory;
    private final MobCategory category;

    public EntityType(EntityFactory<T> factory, MobCategory category, float maxHealth) {
        this.factory = factory;
        this.category = category;
        this.maxHealth = maxHealth;
    }

    public MobCategory getCategory() { return category; }

    public T create(Level level) {
        return factory.create(this, level);
    }
}
