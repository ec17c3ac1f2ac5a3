/*
 * Hands out one cached storage object per validated mod id, each backed by the file
 * moddata/<modId>.rtn under the data directory and read or written through the shared
 * CryptoStorage. Load and save are synchronized on that storage object, so concurrent calls for
 * the same mod run one at a time.
 */
package ru.zallevex.ecolib.economy;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import ru.zallevex.ecolib.RTNEcoLib;
import ru.zallevex.ecolib.api.data.ModDataStorage;
import ru.zallevex.ecolib.api.data.RTNDataService;

/** Per-mod encrypted storage under &lt;dataDir&gt;/moddata/&lt;modId&gt;.rtn. */
public final class ModDataService implements RTNDataService {

    /**
     * Ids must be 2 to 64 characters from lowercase letters, digits, underscore, dot or hyphen; no
     * path separator can appear, so id + ".rtn" resolves to a single file name in modDataDir.
     */
    private static final Pattern MOD_ID = Pattern.compile("[a-z0-9_.-]{2,64}");

    private final CryptoStorage crypto;
    private final Path modDataDir;
    private final Map<String, ModDataStorage> cache = new ConcurrentHashMap<>();

    public ModDataService(CryptoStorage crypto, Path dataDir) {
        this.crypto = crypto;
        this.modDataDir = dataDir.resolve("moddata");
    }

    @Override
    public ModDataStorage forMod(String modId) {
        if (modId == null || !MOD_ID.matcher(modId).matches()) {
            throw new IllegalArgumentException("Bad mod id for data storage: " + modId);
        }
        // computeIfAbsent returns the same Storage for every request with an id, which is what
        // lets the synchronized methods serialize all callers for that mod; e.g. "mymod" maps to
        // moddata/mymod.rtn.
        return cache.computeIfAbsent(modId, id -> new Storage(modDataDir.resolve(id + ".rtn")));
    }

    private final class Storage implements ModDataStorage {
        private final Path file;
        Storage(Path file) { this.file = file; }

        @Override
        public synchronized String load() {
            try {
                return crypto.readEncrypted(file);
            } catch (IOException e) {
                RTNEcoLib.LOGGER.error("[RTN EcoLib] failed to load mod data {}", file, e);
                return null;
            }
        }

        @Override
        public synchronized void save(String content) {
            try {
                // Null content is written as an empty string.
                crypto.writeEncrypted(file, content == null ? "" : content);
            } catch (IOException e) {
                RTNEcoLib.LOGGER.error("[RTN EcoLib] failed to save mod data {}", file, e);
            }
        }

        @Override
        public boolean exists() { return Files.exists(file); }
    }
}
