/*
 * Covers the mod's lifecycle around config and saved data. It checks the default config written on
 * load and re-read after edits, encrypted saves on a timer and on stop, and loading after a
 * restart. It also checks starting balances, skipping a bad history entry, and key files that must
 * match to read data. Restarts reuse the same world folder, so the tests show what survives a stop
 * and start.
 */
package ru.zallevex.ecolib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import org.junit.jupiter.api.Test;

import ru.zallevex.ecolib.api.RTNEconomyAPI;
import ru.zallevex.ecolib.api.RTNServices;
import ru.zallevex.ecolib.economy.CryptoStorage;
import ru.zallevex.ecolib.economy.EconomyManager;
import ru.zallevex.ecolib.economy.ServerLifecycleHandler;
import ru.zallevex.ecolib.playtime.PlaytimeManager;
import ru.zallevex.ecolib.session.FreezeManager;
import ru.zallevex.ecolib.session.SessionManager;

class LifecycleTest extends ModTest {

    @Test
    void modLoadWritesDefaultsReadsEditsAndMigrates() throws IOException {
        // Loading the mod registers the session, freeze and playtime managers as the services.
        assertInstanceOf(SessionManager.class, RTNServices.session());
        assertInstanceOf(FreezeManager.class, RTNServices.freeze());
        assertInstanceOf(PlaytimeManager.class, RTNServices.playtime());
        Path file = GAME_DIR.resolve("config/rtnecolib-common.toml");
        // Mod load has written the config file with its defaults.
        String defaults = Files.readString(file);
        assertTrue(defaults.contains("currencySymbol = \"®\""));
        try {
            // Edits the symbol, starting balance and boss threshold, and replaces the wither
            // override with a malformed id and a cow entry with no namespace.
            Files.writeString(file, defaults.replace("\"®\"", "\"℟\"")
                    .replace("startingBalance = 0.0", "startingBalance = 25.0")
                    .replace("bossHealthThreshold = 100.0", "bossHealthThreshold = 150.0")
                    .replace("\"minecraft:wither=250\"", "\"minecraft:Bad Id=3\", \"cow=2\""));
            // Registering the spec again reads the edited file.
            new ModContainer(RTNEcoLib.MODID).registerConfig(ModConfig.Type.COMMON, EcoConfig.SPEC);
            // The starting balance follows the file, but after rebuildCaches the symbol and boss
            // threshold still read their defaults.
            assertEquals(25.0, EcoConfig.STARTING_BALANCE.get());
            EcoConfig.rebuildCaches();
            assertEquals("®", EcoConfig.CURRENCY_SYMBOL.get());
            assertEquals(100.0, EcoConfig.BOSS_HEALTH_THRESHOLD.get());
            // cow=2 with no namespace matches minecraft:cow.
            assertEquals(2.0, EcoConfig.overrideFor(Identifier.parse("minecraft:cow")));
            // The dragon keeps its default 500, and the wither has no override once its entry is
            // gone.
            assertEquals(500.0, EcoConfig.overrideFor(Identifier.parse("minecraft:ender_dragon")));
            assertNull(EcoConfig.overrideFor(Identifier.parse("minecraft:wither")));
        } finally {
            // Restores and reloads the default file so later tests see defaults; ModTest's restore
            // only covers values changed through set.
            Files.writeString(file, defaults);
            new ModContainer(RTNEcoLib.MODID).registerConfig(ModConfig.Type.COMMON, EcoConfig.SPEC);
            EcoConfig.rebuildCaches();
        }
    }

    @Test
    void serverSavesEncryptedOnIntervalAndStopAndLoadsAfterRestart() throws IOException {
        set(EcoConfig.SAVE_INTERVAL_SECONDS, 10);
        join("Alice");
        run(null, "balgive Alice 40");
        // Balance is now 45: 40 given plus a zombie's 5.
        console.kill("Alice", "minecraft:zombie");
        // 200 ticks are 10 seconds, one save interval.
        ticks(200);
        Path data = world.resolve("rtnecolib/balances.rtn");
        // The key file is non-empty, and the data file, read byte for byte, does not contain the
        // player name in plain text.
        assertTrue(Files.size(world.resolve("rtnecolib/secret.key")) > 0);
        assertFalse(Files.readString(data, StandardCharsets.ISO_8859_1).contains("Alice"));
        run(null, "balgive Alice 1");
        // The extra 1 comes after the interval save, so loading 46 after the restart shows that
        // stopping saved it.
        restart();
        EconomyManager eco = ServerLifecycleHandler.manager();
        UUID alice = eco.findByName("Alice").orElseThrow();
        assertEquals(46.0, eco.getBalance(alice));
        // Kill count, earnings and the 10 s of playtime also survive.
        assertEquals(new RTNEconomyAPI.PlayerStats(alice, 1, 5.0), eco.getStats(alice).orElseThrow());
        assertEquals(10, eco.playtimeOf(alice).totalSeconds());
        // History comes back newest first, with its reasons intact.
        assertEquals(List.of("/balgive by Server", "mob kill: minecraft:zombie x1", "/balgive by Server"),
                eco.getHistory(alice, 5).stream().map(t -> t.reason()).toList());

        set(EcoConfig.PER_WORLD_STORAGE, false);
        restart();
        // With per-world storage off, the key is kept under the game directory instead of the
        // world.
        assertTrue(Files.exists(GAME_DIR.resolve("rtnecolib/secret.key")));
    }

    @Test
    void firstJoinGetsStartingBalanceAndLaterJoinKeepsIt() {
        set(EcoConfig.STARTING_BALANCE, 10.0);
        join("Alice");
        run("Alice", "balance");
        // The first join credits the starting balance.
        assertEquals("[Alice] Your balance: 10 ®", last());
        run(null, "balset Alice 3");
        console.leave("Alice");
        join("Alice");
        run("Alice", "balance");
        // Rejoining keeps the edited balance of 3 rather than crediting 10 again.
        assertEquals("[Alice] Your balance: 3 ®", last());
    }

    @Test
    void corruptedHistoryEntryIsSkippedOnLoad() throws IOException {
        UUID alice = join("Alice").getUUID();
        // The server stops first, since stopping saves and would overwrite the hand-written file.
        console.stop();
        Path dir = world.resolve("rtnecolib");
        // Writes an encrypted save with the world's key: one history entry with an unknown type
        // and one valid deposit.
        new CryptoStorage(dir.resolve("secret.key")).writeEncrypted(dir.resolve("balances.rtn"),
                "{\"accounts\":[{\"uuid\":\"" + alice + "\",\"balance\":3,\"history\":["
                        + "{\"t\":1,\"y\":\"BOGUS\",\"a\":1,\"b\":1},{\"t\":2,\"y\":\"DEPOSIT\",\"a\":3,\"b\":3,\"r\":\"ok\"}]}]}");
        restart();
        assertEquals(3.0, RTNServices.economy().getBalance(alice));
        // Only the bad entry is skipped; the balance and the valid entry still load.
        assertEquals(List.of("ok"), RTNServices.economy().getHistory(alice, 10).stream().map(t -> t.reason()).toList());
    }

    @Test
    void cryptoStorageNeedsTheSameKey() throws IOException {
        Path file = world.resolve("box/data.rtn");
        CryptoStorage storage = new CryptoStorage(world.resolve("one.key"));
        // Reading a file that does not exist yields null.
        assertNull(storage.readEncrypted(file));
        storage.writeEncrypted(file, "secret");
        // A new instance on the same key file reads the data back.
        assertEquals("secret", new CryptoStorage(world.resolve("one.key")).readEncrypted(file));
        // A different key file makes the read fail with an IOException.
        assertThrows(IOException.class, () -> new CryptoStorage(world.resolve("two.key")).readEncrypted(file));
    }
}
