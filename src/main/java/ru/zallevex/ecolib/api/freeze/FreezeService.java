package ru.zallevex.ecolib.api.freeze;

import java.util.Set;
import java.util.UUID;

/**
 * Freezes players with a reason and keeps a whitelist of commands.
 */
public interface FreezeService {

    /** Freezes a player with a reason. */
    void freeze(UUID player, String reason);

    /**
     * Lifts a freeze set by freeze.
     */
    void unfreeze(UUID player);

    /**
     * True while a freeze is in place.
     */
    boolean isFrozen(UUID player);

    /** Returns the freeze reason of a player. */
    String freezeReason(UUID player);

    /** Configures the command whitelist. */
    void allowCommands(String... commands);

    /** Returns the current allowed commands list. */
    Set<String> allowedCommands();
}
