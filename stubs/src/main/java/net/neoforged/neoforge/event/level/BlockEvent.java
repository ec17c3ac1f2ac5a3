// Stand-in for NeoForge's block events (the host can't be had here), with block placing.
package net.neoforged.neoforge.event.level;

import net.minecraft.world.entity.Entity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Lacks NeoForge's level, position and state.
 */
public abstract class BlockEvent extends Event {
    public static class EntityPlaceEvent extends BlockEvent implements ICancellableEvent {
        private final Entity entity;

        public EntityPlaceEvent(Entity entity) {
            this.entity = entity;
        }

        public Entity getEntity() { return entity; }
    }
}
