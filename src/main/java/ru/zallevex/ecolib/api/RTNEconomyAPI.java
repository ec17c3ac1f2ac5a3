/*
 * Contract that other mods use for balances, transfers, the top list, formatting, a timed global
 * multiplier and per-player stats and history, reached through RTNEconomyProvider. Calls that move
 * money return an EconomyResponse carrying a status, and the ServerPlayer overloads only forward
 * the player's UUID to the UUID methods.
 */
package ru.zallevex.ecolib.api;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/**
 * Public economy API for other mods. Obtain via {@link RTNEconomyProvider#get()}.
 */
public interface RTNEconomyAPI {

    /**
     * One row of the getTop result, keeping the last name seen for the UUID next to its balance.
     */
    record TopEntry(UUID uuid, String lastKnownName, double balance) {}

    record PlayerStats(UUID uuid, long mobsKilled, double totalEarned) {}

    // ---------- core ----------
    double getBalance(UUID player);

    boolean has(UUID player, double amount);

    EconomyResponse deposit(UUID player, double amount, String reason);

    EconomyResponse withdraw(UUID player, double amount, String reason);

    EconomyResponse setBalance(UUID player, double amount, String reason);

    EconomyResponse transfer(UUID from, UUID to, double amount, String reason);

    // ---------- top / format ----------
    List<TopEntry> getTop(int limit);

    String currencySymbol();

    String format(double amount);

    // ---------- multiplier ----------
    double getGlobalMultiplier();

    void setGlobalMultiplier(double multiplier, long durationSeconds);

    // ---------- stats / history ----------
    Optional<PlayerStats> getStats(UUID player);

    List<Transaction> getHistory(UUID player, int limit);

    // ---------- convenience ServerPlayer overloads ----------
    default double getBalance(ServerPlayer player) {
        return getBalance(player.getUUID());
    }

    default EconomyResponse deposit(ServerPlayer player, double amount, String reason) {
        return deposit(player.getUUID(), amount, reason);
    }

    default EconomyResponse withdraw(ServerPlayer player, double amount, String reason) {
        return withdraw(player.getUUID(), amount, reason);
    }

    MinecraftServer server();
}
