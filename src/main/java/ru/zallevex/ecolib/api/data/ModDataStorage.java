package ru.zallevex.ecolib.api.data;

import org.jetbrains.annotations.Nullable;

/**
 * A per-mod isolated data storage provided by EcoLib.
 */
public interface ModDataStorage {

    /** JSON payload of this mod's blob, or {@code null} if none. */
    @Nullable
    String load();

    /** Persists the JSON payload into this mod's blob. */
    void save(String json);

    /**
     * True when this mod already has a stored blob.
     */
    boolean exists();
}
