package ru.zallevex.ecolib.api.session;

import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Shared session service: tracks whether players are authenticated.
 */
public interface SessionService {

    // ------------------------------------------------------------ auth guard

    /** Arms the auth guard. */
    void enableAuthGuard(String modId);

    /** True if the auth guard is enabled. */
    boolean isAuthGuardEnabled();

    /** True if this player is authenticated. */
    boolean isAuthenticated(UUID player);

    /** Marks a player as authenticated. */
    void markAuthenticated(ServerPlayer player);

    /** Revokes the player's session. */
    void revoke(ServerPlayer player);
}
