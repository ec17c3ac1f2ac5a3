package ru.zallevex.ecolib.api.data;

/**
 * Exposes EcoLib's data storage to other mods.
 */
public interface RTNDataService {

    /** Returns the storage for {@code modId}. */
    ModDataStorage forMod(String modId);
}
