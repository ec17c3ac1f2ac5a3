package ru.zallevex.ecolib.playtime;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingChangeTargetEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import ru.zallevex.ecolib.EcoConfig;
import ru.zallevex.ecolib.api.RTNServices;
import ru.zallevex.ecolib.api.playtime.PlaytimeService;
import ru.zallevex.ecolib.economy.EconomyManager;
import ru.zallevex.ecolib.economy.ServerLifecycleHandler;

/**
 * Playtime accounting plus the AFK system.
 *
 * <p>{@link #tickSecond} adds one second of playtime for every authenticated, non-frozen player
 * (to the AFK bucket while they're AFK, otherwise to the real one via
 * {@link EconomyManager#addPlaytimeSecond}) and switches a player to AFK after
 * {@link EcoConfig#AUTO_AFK_MINUTES} without movement.
 *
 * <p><b>AFK body.</b> While AFK the player is invisible, nearby mobs targeting them drop the target,
 * new targeting is cancelled ({@link LivingChangeTargetEvent}) and damage is cancelled
 * ({@link LivingIncomingDamageEvent} at HIGHEST). Movement is blocked by snapping the player back to
 * the saved position each tick; turning the view or any action ends AFK.
 */
public final class PlaytimeManager implements PlaytimeService {

    /**
     * Per-player tracking. x/y/z/yaw/pitch start at zero, so the first tick almost always counts
     * as movement and refreshes lastActiveMillis.
     */
    private static final class State {
        // movement-tracking (all players), populated on first tick
        double x, y, z; float yaw, pitch;
        /**
         * Starts at creation time, so a fresh State is not eligible for auto-AFK right away.
         */
        long lastActiveMillis = System.currentTimeMillis();
        // AFK (only meaningful while afk == true)
        boolean afk;
        double ax, ay, az; float aYaw, aPitch; // pinned position/rotation while AFK
    }

    /**
     * Keyed by player UUID. Entries live until onPlayerLeave or clearAll.
     */
    private final Map<UUID, State> states = new ConcurrentHashMap<>();

    // ---- PlaytimeService --------------------------------------------------------------------

    @Override public PlaytimeStats getPlaytime(UUID player) {
        // With no running manager, stats are all zero and the top list is empty.
        EconomyManager eco = ServerLifecycleHandler.manager();
        return eco == null ? new PlaytimeStats(0, 0) : eco.playtimeOf(player);
    }

    @Override public List<PlaytimeEntry> getTop(int limit) {
        EconomyManager eco = ServerLifecycleHandler.manager();
        return eco == null ? List.of() : eco.playtimeTop(limit);
    }

    @Override public boolean isAfk(UUID player) {
        State s = states.get(player);
        return s != null && s.afk;
    }

    @Override public void setAfk(ServerPlayer player, boolean afk) {
        State s = states.computeIfAbsent(player.getUUID(), u -> new State());
        // Repeated calls with the same value don't re-pin, re-apply the effect or re-broadcast.
        if (s.afk == afk) return; // idempotent
        s.afk = afk;
        if (afk) {
            // This is the position onPlayerTick snaps the player back to while AFK.
            s.ax = player.getX(); s.ay = player.getY(); s.az = player.getZ();
            s.aYaw = player.getYRot(); s.aPitch = player.getXRot();
            // endless invisibility without particles while AFK
            player.addEffect(new MobEffectInstance(MobEffects.INVISIBILITY, -1, 0, true, false));
            // cancel aggro from nearby mobs that had already fixated
            player.level()
                    .getEntitiesOfClass(Mob.class, player.getBoundingBox().inflate(64),
                            m -> m.getTarget() == player)
                    .forEach(m -> m.setTarget(null));
            player.sendSystemMessage(Component.translatable("rtnecolib.afk.on").withStyle(ChatFormatting.GRAY));
            broadcast(player, "rtnecolib.afk.broadcast_on");
        } else {
            // Resetting this stops tickSecond from putting a player straight back into AFK when
            // they left it by chat or clicking without moving.
            s.lastActiveMillis = System.currentTimeMillis();
            player.removeEffect(MobEffects.INVISIBILITY);
            player.sendSystemMessage(Component.translatable("rtnecolib.afk.off").withStyle(ChatFormatting.GRAY));
            broadcast(player, "rtnecolib.afk.broadcast_off");
        }
    }

    private static void broadcast(ServerPlayer player, String key) {
        player.level().getServer().getPlayerList().broadcastSystemMessage(
                Component.translatable(key, player.getGameProfile().name())
                        .withStyle(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC), false);
    }

    // ---- per-second tick --------------------------------------------------------------------

    /** Per-second playtime and auto-AFK update. */
    public void tickSecond(MinecraftServer server) {
        EconomyManager eco = ServerLifecycleHandler.manager();
        if (eco == null) return;

        // Minutes to milliseconds, e.g. 5 gives 300000. A value of 0 or less disables auto-AFK
        // (see the check below).
        long autoAfkMillis = EcoConfig.AUTO_AFK_MINUTES.get() * 60_000L;
        long now = System.currentTimeMillis();

        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID uuid = player.getUUID();
            // only authenticated, non-frozen players accrue playtime
            if (!RTNServices.session().isAuthenticated(uuid) || RTNServices.freeze().isFrozen(uuid)) continue;

            State s = states.computeIfAbsent(uuid, u -> new State());

            // Exact comparison, so any change at all, rotation included, counts as activity.
            boolean moved = player.getX() != s.x || player.getY() != s.y || player.getZ() != s.z
                    || player.getYRot() != s.yaw || player.getXRot() != s.pitch;
            // Saved after comparing, so the next second compares against this one.
            s.x = player.getX(); s.y = player.getY(); s.z = player.getZ();
            s.yaw = player.getYRot(); s.pitch = player.getXRot();

            // Movement is not checked while AFK. Leaving AFK happens in onPlayerTick or in the
            // activity handlers.
            if (!s.afk) {
                if (moved) {
                    s.lastActiveMillis = now;
                } else if (autoAfkMillis > 0 && (now - s.lastActiveMillis) >= autoAfkMillis) {
                    setAfk(player, true);
                }
            }

            // This runs after the possible switch, so the second that triggers AFK already counts
            // as AFK time.
            eco.addPlaytimeSecond(uuid, s.afk);
        }
    }

    /** Drop per-player tracking state. */
    public void onPlayerLeave(UUID uuid) { states.remove(uuid); }

    /** Clear all tracking state. */
    public void clearAll() { states.clear(); }

    // ---- AFK position / no-move pinning (every tick, only for anyone currently in states) ---------

    @SubscribeEvent
    public void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        State s = states.get(player.getUUID());
        if (s == null || !s.afk) return;
        // turning the view cancels AFK; any position change gets snapped back
        if (Math.abs(player.getYRot() - s.aYaw) > 0.5f || Math.abs(player.getXRot() - s.aPitch) > 0.5f) {
            setAfk(player, false);
        } else if (player.getX() != s.ax || player.getY() != s.ay || player.getZ() != s.az) {
            player.teleportTo(s.ax, s.ay, s.az);
            // Velocity is zeroed so leftover momentum doesn't carry the player off again next
            // tick.
            player.setDeltaMovement(0, 0, 0);
        }
    }

    // ---- PvP / damage block + aggro drop --------------------------------------------------------

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onIncomingDamage(LivingIncomingDamageEvent event) {
        // HIGHEST so the damage is cancelled before lower-priority handlers react to it.
        if (event.getEntity() instanceof ServerPlayer p && isAfk(p.getUUID())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public void onChangeTarget(LivingChangeTargetEvent event) {
        // Only blocks new targets. Mobs already targeting the player were cleared when AFK
        // started.
        if (event.getNewAboutToBeSetTarget() instanceof ServerPlayer p && isAfk(p.getUUID())) {
            event.setCanceled(true);
        }
    }

    // ---- any activity exits AFK ------------------------------------------------------------------

    @SubscribeEvent public void onAttack(AttackEntityEvent event) { endAfkOnActivity(event.getEntity()); }
    @SubscribeEvent public void onInteractBlock(PlayerInteractEvent.RightClickBlock event) { endAfkOnActivity(event.getEntity()); }
    @SubscribeEvent public void onInteractItem(PlayerInteractEvent.RightClickItem event) { endAfkOnActivity(event.getEntity()); }
    @SubscribeEvent public void onChat(ServerChatEvent event) { endAfkOnActivity(event.getPlayer()); }

    /**
     * Only server players are handled, and only while AFK, so these events do nothing otherwise.
     */
    private void endAfkOnActivity(Player entity) {
        if (entity instanceof ServerPlayer p && isAfk(p.getUUID())) {
            setAfk(p, false);
        }
    }
}
