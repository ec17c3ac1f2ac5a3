/*
 * Ties the economy to the server lifecycle. On start it picks the data directory, builds the
 * EconomyManager and publishes it, plus a ModDataService sharing its CryptoStorage, through the
 * static API holders. On stop it does a final save, unpublishes both and clears every per-player
 * tracker. In between, a tick counter schedules periodic saves, minute-based top rebuilds, and the
 * once-per-second combo and playtime ticks. The static manager is null outside a running server,
 * and the tick and join handlers check for that first.
 */
package ru.zallevex.ecolib.economy;

import java.io.IOException;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import ru.zallevex.ecolib.EcoConfig;
import ru.zallevex.ecolib.RTNEcoLib;
import ru.zallevex.ecolib.api.RTNEconomyProvider;
import ru.zallevex.ecolib.api.RTNServices;
import ru.zallevex.ecolib.mfm.ComboTracker;
import ru.zallevex.ecolib.playtime.PlaytimeManager;
import ru.zallevex.ecolib.session.FreezeManager;
import ru.zallevex.ecolib.session.SessionManager;

/**
 * Server/world lifecycle and periodic ticking. Also drives MFM + playtime ticks.
 */
public final class ServerLifecycleHandler {

    /**
     * Static so other handlers can reach it through manager() without an instance; assigned in
     * onServerStarted, nulled in onServerStopping.
     */
    private static EconomyManager manager;

    private final SessionManager session;
    private final FreezeManager freeze;
    private final PlaytimeManager playtime;

    /**
     * Counts post-tick events; it is not reset on server stop.
     */
    private int tickCounter = 0;

    public ServerLifecycleHandler(SessionManager session, FreezeManager freeze, PlaytimeManager playtime) {
        this.session = session;
        this.freeze = freeze;
        this.playtime = playtime;
    }

    /** @return the live manager, or null if no server is running. */
    public static EconomyManager manager() {
        return manager;
    }

    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        MinecraftServer server = event.getServer();
        try {
            // Per-world or shared game-dir storage, depending on config.
            Path dataDir = EcoConfig.PER_WORLD_STORAGE.get()
                    ? server.getWorldPath(LevelResource.ROOT).resolve("rtnecolib")
                    : FMLPaths.GAMEDIR.get().resolve("rtnecolib");
            EcoConfig.rebuildCaches();
            // manager is only assigned if the EconomyManager constructor succeeds; an IOException
            // skips publishing entirely.
            manager = new EconomyManager(server, dataDir);
            RTNEconomyProvider._set(manager);
            // The data service reuses the manager's CryptoStorage and the same dataDir, so mod
            // files end up under <dataDir>/moddata.
            RTNServices._setData(new ModDataService(manager.crypto(), dataDir));
            RTNEcoLib.LOGGER.info("[RTN EcoLib] economy started, data dir: {}", dataDir);
        } catch (IOException e) {
            throw new RuntimeException("[RTN EcoLib] cannot initialise encrypted storage", e);
        }
    }

    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        if (manager != null) {
            // The final save passes true, unlike the periodic save in onServerTick which passes
            // false.
            manager.save(true);
            RTNEcoLib.LOGGER.info("[RTN EcoLib] final save done.");
        }
        // The published economy and data service are reset to null together with manager.
        RTNEconomyProvider._set(null);
        RTNServices._setData(null);
        manager = null;
        ComboTracker.clearAll();
        session.clearAll();
        freeze.clearAll();
        playtime.clearAll();
    }

    @SubscribeEvent
    public void onServerTick(ServerTickEvent.Post event) {
        if (manager == null) return;
        tickCounter++;
        // The configured interval in seconds is converted at 20 ticks per second; e.g. 300 seconds
        // gives 6000, so a save runs on every 6000th tick.
        int saveTicks = EcoConfig.SAVE_INTERVAL_SECONDS.get() * 20;
        if (tickCounter % saveTicks == 0) {
            manager.save(false);
        }
        // 1200 ticks is one minute at 20 ticks per second.
        if (tickCounter % 1200 == 0) {
            manager.maybeRebuildTops();
        }
        // Every 20th tick, one second, expired combos are reset and playtime gets its per-second
        // tick.
        if (tickCounter % 20 == 0) {
            ComboTracker.tickSecond(event.getServer());
            playtime.tickSecond(event.getServer());
        }
    }

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        if (manager != null && event.getEntity() instanceof ServerPlayer sp) {
            manager.onPlayerJoin(sp);
        }
    }

    @SubscribeEvent
    public void onPlayerLeave(PlayerEvent.PlayerLoggedOutEvent event) {
        // Runs even when no manager exists, since combo, freeze, playtime and session state are
        // held outside it.
        if (event.getEntity() instanceof ServerPlayer sp) {
            ComboTracker.clear(sp.getUUID());
            freeze.unfreeze(sp.getUUID());
            playtime.onPlayerLeave(sp.getUUID());
            session.onDisconnect(sp.getUUID());
        }
    }
}
