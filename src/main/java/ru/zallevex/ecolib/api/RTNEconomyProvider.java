/*
 * Holds the single economy implementation in a volatile field filled through _set; get throws
 * IllegalStateException while it is null, whereas getOrNull and isAvailable let callers check
 * first.
 */
package ru.zallevex.ecolib.api;

import org.jetbrains.annotations.Nullable;

/**
 * Lookup for the economy API.
 * <pre>{@code RTNEconomyAPI econ = RTNEconomyProvider.get(); econ.deposit(uuid, 100, "quest");}</pre>
 */
public final class RTNEconomyProvider {

    private static volatile RTNEconomyAPI instance;

    public static RTNEconomyAPI get() {
        // One read of the volatile field, so the null check and the return use the same value.
        RTNEconomyAPI api = instance;
        if (api == null) {
            throw new IllegalStateException("RTN EcoLib economy is not available (server not started yet?)");
        }
        return api;
    }

    @Nullable
    public static RTNEconomyAPI getOrNull() {
        return instance;
    }

    public static boolean isAvailable() {
        return instance != null;
    }

    /** Internal. */
    public static void _set(@Nullable RTNEconomyAPI api) {
        instance = api;
    }

    private RTNEconomyProvider() {
    }
}
