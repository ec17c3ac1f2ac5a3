package ru.zallevex.ecolib.api.session;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;

/**
 * Fired on the NeoForge event bus when a player has authenticated.
 */
public class PlayerAuthenticatedEvent extends Event {

    /**
     * Not cancellable: listeners only observe an authentication that has already happened.
     */
    private final ServerPlayer player;

    public PlayerAuthenticatedEvent(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer getPlayer() { return player; }
}
