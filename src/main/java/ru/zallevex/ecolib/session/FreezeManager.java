/*
 * Stores freeze state as a map from player UUID to reason, plus a set of lowercase command roots
 * that frozen players may still run. Both are concurrent collections, so event handlers can read
 * them while other threads change them.
 */
package ru.zallevex.ecolib.session;

import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import ru.zallevex.ecolib.RTNEcoLib;
import ru.zallevex.ecolib.api.freeze.FreezeService;

/** Default {@link FreezeService}. Stores per-player freeze reasons + a command allowlist. */
public final class FreezeManager implements FreezeService {

    private final Map<UUID, String> frozen = new ConcurrentHashMap<>();
    private final Set<String> allowedCommands = ConcurrentHashMap.newKeySet();

    /**
     * Allowlist entries are only ever added, so these four defaults stay.
     */
    public FreezeManager() {
        allowedCommands.add("login");
        allowedCommands.add("register");
        allowedCommands.add("l");
        allowedCommands.add("reg");
    }

    @Override
    public void freeze(UUID player, String reason) {
        // ConcurrentHashMap rejects null values, so a null reason is stored as ""; isFrozen checks
        // only the key, so a blank reason still counts as frozen.
        frozen.put(player, reason == null ? "" : reason);
        RTNEcoLib.LOGGER.debug("[RTN EcoLib] froze {} ({})", player, reason);
    }

    @Override
    public void unfreeze(UUID player) {
        frozen.remove(player);
    }

    @Override
    public boolean isFrozen(UUID player) {
        return frozen.containsKey(player);
    }

    @Override
    public String freezeReason(UUID player) {
        // Null when the player is not frozen.
        return frozen.get(player);
    }

    @Override
    public void allowCommands(String... commands) {
        for (String c : commands) {
            // Example: "  Spawn " is stored as "spawn". Entries must equal the lowercased root
            // that FreezeEventHandler extracts.
            if (c != null && !c.isBlank()) allowedCommands.add(c.toLowerCase(Locale.ROOT).trim());
        }
    }

    @Override
    public Set<String> allowedCommands() {
        // An immutable snapshot, so callers cannot change the allowlist through it.
        return Set.copyOf(allowedCommands);
    }

    /** Unfreezes everyone; the command allowlist is kept. */
    public void clearAll() {
        frozen.clear();
    }
}
