package ru.zallevex.ecolib.api.playtime;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Player playtime tracking. Counts total and AFK time.
 */
public interface PlaytimeService {

    /** Total and AFK playtime, in seconds. */
    PlaytimeStats getPlaytime(UUID player);

    /** Top {@code limit} players by playtime. */
    List<PlaytimeEntry> getTop(int limit);

    /** True if the player is currently AFK. */
    boolean isAfk(UUID player);

    /** Marks a player as AFK/active. */
    void setAfk(ServerPlayer player, boolean afk);

    /**
     * Active time is total minus AFK: 3600 total with 600 AFK gives 3000.
     */
    record PlaytimeStats(long totalSeconds, long afkSeconds) {
        public long activeSeconds() { return totalSeconds - afkSeconds; }
    }

    /**
     * Leaderboard row, one per player, with times in seconds.
     */
    record PlaytimeEntry(UUID uuid, String name, long totalSeconds, long afkSeconds) {}
}
