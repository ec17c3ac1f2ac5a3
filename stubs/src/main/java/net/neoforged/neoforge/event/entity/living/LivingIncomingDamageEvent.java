// Stand-in for NeoForge's incoming damage event (the host can't be had here).
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.ICancellableEvent;

public class LivingIncomingDamageEvent extends LivingEvent implements ICancellableEvent {
    public LivingIncomingDamageEvent(LivingEntity entity) {
        super(entity);
    }
}
