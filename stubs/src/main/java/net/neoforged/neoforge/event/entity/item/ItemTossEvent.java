// Stand-in for NeoForge's item drop event (the host can't be had here).
package net.neoforged.neoforge.event.entity.item;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public class ItemTossEvent extends Event implements ICancellableEvent {
    private final Player player;

    public ItemTossEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() { return player; }
}
