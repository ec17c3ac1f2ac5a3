// Stand-in for NeoForge's target change event (the host can't be had here).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingChangeTargetEvent extends LivingEvent implements ICancellableEvent {
    private final LivingEntity newTarget;

    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity newTarget) {
        super(entity);
        this.newTarget = newTarget;
    }

    /**
     * Unlike NeoForge, no setter for the target.
     */
    public LivingEntity getNewAboutToBeSetTarget() { return newTarget; }
}
