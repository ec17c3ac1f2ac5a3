// Stand-in for Minecraft's server level (the host can't be had here): the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

public class Level {
    private final MinecraftServer server;
    private final List<Entity> entities = new ArrayList<>();

    public Level(MinecraftServer server) {
        this.server = server;
    }

    public boolean isClientSide() { return false; }

    public MinecraftServer getServer() { return server; }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    /**
     * This stub tests only each entity's position point, while Minecraft tests its bounding box
     * against the box.
     */
    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> filter) {
        return entities.stream().filter(type::isInstance).map(type::cast)
                .filter(e -> box.contains(e.getX(), e.getY(), e.getZ()) && filter.test(e)).toList();
    }
}
