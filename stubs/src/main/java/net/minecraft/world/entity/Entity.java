// Stand-in for Minecraft's entity (the host can't be had here): type, level, id, position
// and rotation.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public abstract class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid;
    private double x, y, z;
    private float yRot, xRot;

    protected Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    public EntityType<?> getType() { return type; }

    public Level level() { return level; }

    public UUID getUUID() { return uuid; }

    public double getX() { return x; }

    public double getY() { return y; }

    public double getZ() { return z; }

    public float getYRot() { return yRot; }

    public float getXRot() { return xRot; }

    public void setYRot(float yRot) { this.yRot = yRot; }

    public void setXRot(float xRot) { this.xRot = xRot; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void teleportTo(double x, double y, double z) {
        setPos(x, y, z);
    }

    /**
     * Ignored here, while Minecraft stores the velocity.
     */
    public void setDeltaMovement(double x, double y, double z) {
    }

    /**
     * The box has zero size here, while Minecraft sizes it by the entity's width and height.
     */
    public AABB getBoundingBox() {
        return new AABB(x, y, z, x, y, z);
    }
}
