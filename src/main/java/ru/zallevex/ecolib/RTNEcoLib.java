/*
 * Mod entry point: NeoForge runs the constructor once at load, which registers the common config,
 * creates the session, freeze and playtime managers, publishes them through RTNServices and
 * registers the event listeners that drive the rest of the mod. The same manager instances go both
 * to the static lookups and to the listeners, so both act on one shared state.
 */
package ru.zallevex.ecolib;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

import ru.zallevex.ecolib.api.RTNServices;
import ru.zallevex.ecolib.command.CommandRegistrar;
import ru.zallevex.ecolib.economy.ServerLifecycleHandler;
import ru.zallevex.ecolib.mfm.MobRewardHandler;
import ru.zallevex.ecolib.playtime.PlaytimeManager;
import ru.zallevex.ecolib.session.FreezeEventHandler;
import ru.zallevex.ecolib.session.FreezeManager;
import ru.zallevex.ecolib.session.SessionManager;

/**
 * RTN EcoLib.
 * Provides the economy, MFM mob rewards, sessions/freeze, playtime and the public API,
 * and registers the mod's commands.
 */
@Mod(RTNEcoLib.MODID)
public final class RTNEcoLib {

    public static final String MODID = "rtnecolib";
    public static final Logger LOGGER = LogUtils.getLogger();

    public RTNEcoLib(IEventBus modBus, ModContainer container) {
        container.registerConfig(ModConfig.Type.COMMON, EcoConfig.SPEC);

        SessionManager session = new SessionManager();
        FreezeManager freeze = new FreezeManager();
        PlaytimeManager playtime = new PlaytimeManager();
        // Set at construction, so the session, freeze and playtime lookups in RTNServices stop
        // throwing from mod load onward; the economy and data services are not set in this
        // constructor.
        RTNServices._setSession(session);
        RTNServices._setFreeze(freeze);
        RTNServices._setPlaytime(playtime);

        NeoForge.EVENT_BUS.register(new ServerLifecycleHandler(session, freeze, playtime));
        NeoForge.EVENT_BUS.register(new MobRewardHandler());
        NeoForge.EVENT_BUS.register(new CommandRegistrar());
        NeoForge.EVENT_BUS.register(new FreezeEventHandler(freeze));
        // The playtime manager is registered as a listener itself, besides being handed to the
        // lifecycle handler.
        NeoForge.EVENT_BUS.register(playtime);

        LOGGER.info("[RTN EcoLib] initialised (mod id '{}', economy + MFM + sessions + API).", MODID);
    }
}
