/*
 * Tracks which player UUIDs have authenticated and whether an auth guard is on. While the guard is
 * off, every player counts as authenticated, so checks such as playtime accrual pass for all.
 * Logins and session ends are posted on the NeoForge event bus.
 */
package ru.zallevex.ecolib.session;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

import ru.zallevex.ecolib.RTNEcoLib;
import ru.zallevex.ecolib.api.session.PlayerAuthenticatedEvent;
import ru.zallevex.ecolib.api.session.PlayerSessionEndEvent;
import ru.zallevex.ecolib.api.session.SessionService;

/** Default {@link SessionService}. */
public final class SessionManager implements SessionService {

    private final Set<UUID> authenticated = ConcurrentHashMap.newKeySet();
    /**
     * Volatile so a guard enabled on another thread is seen without locking; nothing in this class
     * turns it off again.
     */
    private volatile boolean guardEnabled = false;
    private volatile String guardOwner = "";

    @Override
    public void enableAuthGuard(String modId) {
        this.guardEnabled = true;
        // A null mod id is logged as "?".
        this.guardOwner = modId == null ? "?" : modId;
        RTNEcoLib.LOGGER.info("[RTN EcoLib] auth guard enabled by '{}' — players must authenticate.", guardOwner);
    }

    @Override
    public boolean isAuthGuardEnabled() {
        return guardEnabled;
    }

    @Override
    public boolean isAuthenticated(UUID player) {
        // Example: with the guard off, an unknown UUID returns true; once it is on, only UUIDs
        // added by markAuthenticated pass.
        return !guardEnabled || authenticated.contains(player);
    }

    @Override
    public void markAuthenticated(ServerPlayer player) {
        // The set keeps one entry on repeated calls, but the event is posted on every call.
        authenticated.add(player.getUUID());
        NeoForge.EVENT_BUS.post(new PlayerAuthenticatedEvent(player));
    }

    @Override
    public void revoke(ServerPlayer player) {
        boolean was = authenticated.remove(player.getUUID());
        // The second argument is false here and true on disconnect; the third reports whether the
        // player had been authenticated.
        NeoForge.EVENT_BUS.post(new PlayerSessionEndEvent(player.getUUID(), false, was));
    }

    /** Ends the player's session on disconnect. */
    public void onDisconnect(UUID player) {
        boolean was = authenticated.remove(player);
        // With the guard off the third argument is true, matching isAuthenticated, which treats
        // everyone as authenticated then.
        NeoForge.EVENT_BUS.post(new PlayerSessionEndEvent(player, true, was || !guardEnabled));
    }

    /** Forgets all authenticated players. */
    public void clearAll() {
        // The guard flag and its owner are left unchanged.
        authenticated.clear();
    }
}
