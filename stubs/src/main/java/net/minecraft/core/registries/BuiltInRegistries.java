// Stand-in for Minecraft's built-in registries (the host can't be had here): a few vanilla
// entity types with their categories and max health.
package net.minecraft.core.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;

public class BuiltInRegistries {
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>();

    static {
        ENTITY_TYPE.register("minecraft:zombie", new EntityType<>(Mob::new, MobCategory.MONSTER, 20));
        ENTITY_TYPE.register("minecraft:cow", new EntityType<>(Mob::new, MobCategory.CREATURE, 10));
        ENTITY_TYPE.register("minecraft:ender_dragon", new EntityType<>(EnderDragon::new, MobCategory.MONSTER, 200));
        ENTITY_TYPE.register("minecraft:wither", new EntityType<>(WitherBoss::new, MobCategory.MONSTER, 300));
    }
}
