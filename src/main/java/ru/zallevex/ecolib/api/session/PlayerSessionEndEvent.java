package ru.zallevex.ecolib.api.session;

import java.util.UUID;

import net.neoforged.bus.api.Event;

/**
 * Fired on the NeoForge event bus when a player's gameplay session ends.
 */
public class PlayerSessionEndEvent extends Event {

    private final UUID player;
    private final boolean disconnect;
    /**
     * Not cancellable. disconnect is false when the session ended for some reason other than the
     * player leaving.
     */
    private final boolean wasAuthenticated;

    public PlayerSessionEndEvent(UUID player, boolean disconnect, boolean wasAuthenticated) {
        this.player = player;
        this.disconnect = disconnect;
        this.wasAuthenticated = wasAuthenticated;
    }

    /** UUID of the player whose session ended. */
    public UUID getPlayer() { return player; }

    /** {@code true} when the session ended because the player disconnected. */
    public boolean isDisconnect() { return disconnect; }

    /** Whether the player was authenticated when the session ended. */
    public boolean wasAuthenticated() { return wasAuthenticated; }
}
