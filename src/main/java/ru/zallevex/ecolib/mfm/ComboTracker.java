package ru.zallevex.ecolib.mfm;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import ru.zallevex.ecolib.EcoConfig;

/**
 * Tracks per-player kill streaks. A "combo" N means the player's last N kills
 * all happened within the configured window of each other. The combo length
 * is capped at COMBO_MAX.
 */
public final class ComboTracker {

    /**
     * Mutable fields are guarded by the State's own monitor.
     */
    private static final class State {
        int combo = 0;
        long lastKillMillis = 0L;
        double sessionEarned = 0.0;
    }

    private static final Map<UUID, State> STATES = new ConcurrentHashMap<>();

    private ComboTracker() {}

    /**
     * Records a kill, possibly bumping the combo. Returns the new combo length.
     * If the previous kill was outside the window, the combo resets to 1.
     */
    public static int onKill(ServerPlayer player) {
        long now = System.currentTimeMillis();
        // Seconds to milliseconds, e.g. 5 s gives 5000 ms.
        long window = EcoConfig.COMBO_WINDOW_SECONDS.get() * 1000L;
        int max = EcoConfig.COMBO_MAX.get();
        State s = STATES.computeIfAbsent(player.getUUID(), u -> new State());
        synchronized (s) {
            // combo 0 means no live streak, either new or expired by tickSecond. Starting a new
            // streak also zeroes the session total.
            if (s.combo == 0 || now - s.lastKillMillis > window) {
                s.combo = 1;
                s.sessionEarned = 0.0;
            } else if (s.combo < max) {
                s.combo++;
            }
            s.lastKillMillis = now;
            return s.combo;
        }
    }

    /** Adds to the per-session earning counter (used for action bar display). */
    public static void addEarned(ServerPlayer player, double amount) {
        State s = STATES.computeIfAbsent(player.getUUID(), u -> new State());
        synchronized (s) {
            s.sessionEarned += amount;
        }
    }

    /** Returns the current combo length without changing state (1 if expired). */
    public static int currentCombo(UUID player) {
        State s = STATES.get(player);
        // An unknown player reports 1, the same length the next kill would give.
        if (s == null) return 1;
        synchronized (s) {
            long window = EcoConfig.COMBO_WINDOW_SECONDS.get() * 1000L;
            if (s.combo == 0 || System.currentTimeMillis() - s.lastKillMillis > window) return 1;
            return s.combo;
        }
    }

    /** Pushes an action-bar message to the player if HUD is enabled in config. */
    public static void showActionBar(ServerPlayer player, double earnedNow, String symbol) {
        if (!EcoConfig.ACTION_BAR.get()) return;
        State s = STATES.get(player.getUUID());
        // With no state, the action bar shows combo 1 and this payout as the total.
        int combo = s == null ? 1 : s.combo;
        double total = s == null ? earnedNow : s.sessionEarned;
        Component msg = Component.translatable("rtnecolib.actionbar.reward",
                formatMoney(earnedNow), symbol, combo, formatMoney(total));
        player.connection.send(new ClientboundSetActionBarTextPacket(msg));
    }

    /** Resets expired combos and clears their action bar. Run periodically. */
    public static void tickSecond(MinecraftServer server) {
        long now = System.currentTimeMillis();
        long window = EcoConfig.COMBO_WINDOW_SECONDS.get() * 1000L;
        STATES.forEach((uuid, s) -> {
            boolean expired;
            // The lock covers only the state change; the packet is sent after it is released.
            synchronized (s) {
                // Requiring combo > 0 means each expiry clears the action bar only once, not every
                // second.
                expired = s.combo > 0 && now - s.lastKillMillis > window;
                if (expired) {
                    s.combo = 0;
                    s.sessionEarned = 0.0;
                }
            }
            if (expired && EcoConfig.ACTION_BAR.get()) {
                // Players who are offline are skipped; their state was still reset.
                ServerPlayer p = server.getPlayerList().getPlayer(uuid);
                if (p != null) {
                    p.connection.send(new ClientboundSetActionBarTextPacket(Component.empty()));
                }
            }
        });
    }

    public static void clear(UUID player) {
        STATES.remove(player);
    }

    public static void clearAll() {
        STATES.clear();
    }

    // Whole amounts without decimals, everything else with two.
    private static String formatMoney(double v) {
        // Values under 1e15 convert to long exactly. For example, 12.0 prints "12" and 12.5 prints
        // "12.50".
        return v == Math.floor(v) && Math.abs(v) < 1e15
                ? String.valueOf((long) v)
                : String.format(Locale.ROOT, "%.2f", v);
    }
}
