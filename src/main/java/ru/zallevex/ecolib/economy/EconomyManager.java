/*
 * Keeps every player's account and transaction history in memory and feeds the balance, mob-kill,
 * playtime and leaderboard features from the same Account records. Deposit, withdraw and
 * setBalance follow one path: round the amount, validate it, post a cancellable
 * BalanceChangeEvent, apply the listener's amount inside accounts.compute, mark the state dirty,
 * then append a Transaction. Transfer chains withdraw and deposit and refunds the sender directly
 * if the deposit fails. The balance and earned leaderboards are cached lists that are rebuilt on
 * demand or on a timer. The whole state is written as one JSON document and read back once, in the
 * constructor.
 */
package ru.zallevex.ecolib.economy;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

import ru.zallevex.ecolib.EcoConfig;
import ru.zallevex.ecolib.RTNEcoLib;
import ru.zallevex.ecolib.api.EconomyResponse;
import ru.zallevex.ecolib.api.RTNEconomyAPI;
import ru.zallevex.ecolib.api.Transaction;
import ru.zallevex.ecolib.api.event.BalanceChangeEvent;
import ru.zallevex.ecolib.api.playtime.PlaytimeService;

/**
 * Thread-safe in-memory balance store, persisted to an encrypted file through
 * {@link CryptoStorage}. Players are keyed by UUID. A dirty flag marks unsaved changes.
 */
public final class EconomyManager implements RTNEconomyAPI {

    /**
     * A single plain Gson instance handles both the JSON written in save and the JSON parsed in
     * load.
     */
    private static final Gson GSON = new GsonBuilder().create();

    private final MinecraftServer server;
    /**
     * Every read and write of dataFile goes through this storage, which is built from the key file
     * in the same data directory.
     */
    private final CryptoStorage storage;
    private final Path dataFile;

    /** Per-player persistent account. Immutable so updates go through compute().
     *  {@code name} caches the last-seen player name for the Top board (online + offline).
     *  {@code playSeconds/afkSeconds} track total and AFK playtime. */
    private record Account(double balance, String name, long kills, double earned,
                           long playSeconds, long afkSeconds) {
        Account withBalance(double b) { return new Account(b, name, kills, earned, playSeconds, afkSeconds); }
        Account withName(String n) { return new Account(balance, n, kills, earned, playSeconds, afkSeconds); }
        Account addKill(double earnedNow) { return new Account(balance, name, kills + 1L, earned + earnedNow, playSeconds, afkSeconds); }
        /**
         * Each call adds one total second and adds an AFK second only when afk is set, so this
         * path never lets afkSeconds grow past playSeconds.
         */
        Account addPlaySecond(boolean afk) { return new Account(balance, name, kills, earned, playSeconds + 1, afkSeconds + (afk ? 1 : 0)); }
        /**
         * Used whenever compute finds no account; the empty name makes nameOf fall back to the raw
         * uuid.
         */
        static Account empty() { return new Account(0.0, "", 0L, 0.0, 0L, 0L); }
    }

    /** Max transactions kept per player in persistent history. */
    public static final int HISTORY_DEPTH = 50;

    /**
     * Updates swap in a whole new Account through compute, so a reader sees either the old record
     * or the new one and never a mix.
     */
    private final Map<UUID, Account> accounts = new ConcurrentHashMap<>();
    /** uuid -> recent transactions (oldest first, trimmed to HISTORY_DEPTH). */
    private final Map<UUID, Deque<Transaction>> history = new ConcurrentHashMap<>();
    /**
     * Set by every mutation and cleared only by a save whose write succeeded.
     */
    private final AtomicBoolean dirty = new AtomicBoolean(false);

    /** Global earnings multiplier (1.0 = normal). Valid until {@link #multiplierExpiresAtMillis}. */
    private volatile double globalMultiplier = 1.0;
    /**
     * 0 means no boost is pending expiry; getGlobalMultiplier resets the boost once the current
     * time passes this value.
     */
    private volatile long multiplierExpiresAtMillis = 0L;
    private volatile List<RTNEconomyAPI.TopEntry> cachedBalanceTop = List.of();
    private volatile List<RTNEconomyAPI.TopEntry> cachedEarnedTop = List.of();
    /**
     * Set by rebuildTops, which the constructor calls, so the timer in maybeRebuildTops starts
     * counting from construction.
     */
    private volatile long topBuiltAt = 0L;

    public EconomyManager(MinecraftServer server, Path dataDir) throws IOException {
        this.server = server;
        this.storage = new CryptoStorage(dataDir.resolve("secret.key"));
        this.dataFile = dataDir.resolve("balances.rtn");
        // load must run before rebuildTops so the first leaderboards include the stored accounts;
        // an IOException from reading stops construction.
        load();
        rebuildTops();
    }

    public CryptoStorage crypto() { return storage; }

    // ---------------------------------------------------------- balance core

    @Override
    public double getBalance(UUID player) {
        Account a = accounts.get(player);
        // A missing account reads as 0.0 and is not created by this call.
        return a == null ? 0.0 : a.balance();
    }

    /**
     * The 1e-9 tolerance absorbs floating-point error, so a balance of 9.999999999999 still counts
     * as having 10.
     */
    @Override
    public boolean has(UUID player, double amount) { return getBalance(player) >= amount - 1e-9; }

    @Override
    public EconomyResponse deposit(UUID player, double amount, String reason) {
        // Rounding comes before the check, so 0.004 becomes 0.00 and is rejected as an invalid
        // amount.
        amount = round(amount);
        if (amount <= 0) return EconomyResponse.fail(EconomyResponse.Status.INVALID_AMOUNT, "amount must be > 0");
        double old = getBalance(player);
        BalanceChangeEvent event = new BalanceChangeEvent(player, BalanceChangeEvent.Type.DEPOSIT, old, amount, reason);
        // Listeners see the balance as read before the update and may cancel the deposit or change
        // its amount.
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            return EconomyResponse.fail(EconomyResponse.Status.CANCELLED, "cancelled by event");
        }
        // The listener's amount is rounded again and then applied as it stands.
        double finalAmount = round(event.getAmount());
        Account updated = accounts.compute(player, (u, a) -> {
            Account acc = (a == null) ? Account.empty() : a;
            // The sum uses the balance held at apply time, not the earlier old value, so a change
            // made in between is not overwritten.
            return acc.withBalance(round(acc.balance() + finalAmount));
        });
        markDirty();
        // The history entry stores the amount after listeners ran and the balance after the
        // update.
        recordTransaction(player, Transaction.Type.DEPOSIT, finalAmount, updated.balance(), reason);
        RTNEcoLib.LOGGER.debug("[RTN EcoLib] +{} to {} ({})", finalAmount, player, reason);
        return EconomyResponse.ok(finalAmount, updated.balance());
    }

    @Override
    public EconomyResponse withdraw(UUID player, double amount, String reason) {
        amount = round(amount);
        if (amount <= 0) return EconomyResponse.fail(EconomyResponse.Status.INVALID_AMOUNT, "amount must be > 0");
        double old = getBalance(player);
        // A pre-check against the balance before the event; for example, 4.999999999999 may still
        // withdraw 5.00 because of the tolerance.
        if (old + 1e-9 < amount) {
            return EconomyResponse.fail(EconomyResponse.Status.INSUFFICIENT_FUNDS,
                    "balance " + old + " < " + amount);
        }
        BalanceChangeEvent event = new BalanceChangeEvent(player, BalanceChangeEvent.Type.WITHDRAW, old, amount, reason);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            return EconomyResponse.fail(EconomyResponse.Status.CANCELLED, "cancelled by event");
        }
        double finalAmount = round(event.getAmount());
        // A one-slot array lets the lambda report the balance it saw, so the outcome can be
        // decided again after compute returns.
        double[] had = new double[1];
        Account updated = accounts.compute(player, (u, a) -> {
            Account acc = (a == null) ? Account.empty() : a;
            had[0] = acc.balance();
            // recheck funds atomically: a listener or another withdrawal may have changed the sums
            return had[0] + 1e-9 < finalAmount ? a : acc.withBalance(round(acc.balance() - finalAmount));
        });
        // Repeats the lambda's comparison on the same balance, so this reports failure exactly
        // when compute left the account unchanged.
        if (had[0] + 1e-9 < finalAmount) {
            return EconomyResponse.fail(EconomyResponse.Status.INSUFFICIENT_FUNDS,
                    "balance " + had[0] + " < " + finalAmount);
        }
        markDirty();
        recordTransaction(player, Transaction.Type.WITHDRAW, finalAmount, updated.balance(), reason);
        return EconomyResponse.ok(finalAmount, updated.balance());
    }

    @Override
    public EconomyResponse setBalance(UUID player, double amount, String reason) {
        amount = round(amount);
        // Zero is allowed here, unlike in deposit and withdraw.
        if (amount < 0) return EconomyResponse.fail(EconomyResponse.Status.INVALID_AMOUNT, "amount must be >= 0");
        double old = getBalance(player);
        BalanceChangeEvent event = new BalanceChangeEvent(player, BalanceChangeEvent.Type.SET, old, amount, reason);
        if (NeoForge.EVENT_BUS.post(event).isCanceled()) {
            return EconomyResponse.fail(EconomyResponse.Status.CANCELLED, "cancelled by event");
        }
        double finalAmount = round(event.getAmount());
        Account updated = accounts.compute(player, (u, a) -> {
            Account acc = (a == null) ? Account.empty() : a;
            // The event amount is the new balance itself, not a change to it, so it replaces the
            // balance rather than adding to it.
            return acc.withBalance(finalAmount);
        });
        markDirty();
        recordTransaction(player, Transaction.Type.SET, finalAmount, updated.balance(), reason);
        return EconomyResponse.ok(finalAmount, updated.balance());
    }

    @Override
    public EconomyResponse transfer(UUID from, UUID to, double amount, String reason) {
        // Withdrawing first means the sender's funds are checked and taken before anything is
        // credited.
        EconomyResponse w = withdraw(from, amount, "transfer to " + to + ": " + reason);
        if (!w.success()) return w;
        // The deposit can still fail, for example when a listener cancels it, and that is the case
        // handled by the refund below.
        EconomyResponse d = deposit(to, amount, "transfer from " + from + ": " + reason);
        if (!d.success()) {
            // refund exactly what was withdrawn, past the event, so no listener can change or veto it
            Account back = accounts.compute(from, (u, a) -> {
                Account acc = (a == null) ? Account.empty() : a;
                return acc.withBalance(round(acc.balance() + w.amount()));
            });
            markDirty();
            // The refund is logged as a DEPOSIT with the reason "transfer rollback", and the
            // caller receives the deposit's failure response.
            recordTransaction(from, Transaction.Type.DEPOSIT, w.amount(), back.balance(), "transfer rollback");
            return d;
        }
        // On success the response comes from the withdrawal, so its amount and balance are the
        // sender's.
        return w;
    }

    // ------------------------------------------------------------- top / fmt

    @Override
    public List<RTNEconomyAPI.TopEntry> getTop(int limit) {
        List<RTNEconomyAPI.TopEntry> top = cachedBalanceTop;
        // Returns a view of the cached list; with 100 cached entries and limit 10 it gives the
        // first 10, and a limit of 100 or more gives the whole list.
        return top.size() <= limit ? top : top.subList(0, limit);
    }

    /** Top by total earned mob rewards (cached). */
    public List<RTNEconomyAPI.TopEntry> getEarnedTop(int limit) {
        List<RTNEconomyAPI.TopEntry> top = cachedEarnedTop;
        // Same as getTop, but over the list ranked by earned totals.
        return top.size() <= limit ? top : top.subList(0, limit);
    }

    @Override
    public String currencySymbol() { return EcoConfig.CURRENCY_SYMBOL.get(); }

    @Override
    public String format(double amount) {
        // Whole values print without decimals and others with two, both using a dot separator:
        // 12.0 becomes "12" and 12.5 becomes "12.50", each followed by the currency symbol.
        double r = round(amount);
        String num = (r == Math.floor(r)) && Math.abs(r) < 1e15
                ? String.valueOf((long) r)
                : String.format(Locale.ROOT, "%.2f", r);
        return num + " " + currencySymbol();
    }

    /** Global earnings multiplier. 1.0 when no boost is active. */
    @Override
    public double getGlobalMultiplier() {
        // Auto-reset expired boosts lazily on read
        if (multiplierExpiresAtMillis > 0 && System.currentTimeMillis() > multiplierExpiresAtMillis) {
            globalMultiplier = 1.0;
            multiplierExpiresAtMillis = 0L;
        }
        return globalMultiplier;
    }

    /** Sets the global multiplier for {@code durationSeconds}; a non-positive duration or 1.0 resets it. */
    @Override
    public void setGlobalMultiplier(double multiplier, long durationSeconds) {
        // A multiplier of exactly 1.0 or a duration of zero or less clears any active boost.
        if (durationSeconds <= 0 || multiplier == 1.0) {
            globalMultiplier = 1.0;
            multiplierExpiresAtMillis = 0L;
        } else {
            globalMultiplier = multiplier;
            // For example, a duration of 300 seconds expires 300000 ms from now.
            multiplierExpiresAtMillis = System.currentTimeMillis() + durationSeconds * 1000L;
        }
    }

    /** Seconds left on the active boost, or 0 if inactive. */
    public long multiplierSecondsLeft() {
        // Calling getGlobalMultiplier first resets an expired boost, so an expired boost yields 0
        // here; otherwise, with 90500 ms left, integer division gives 90 seconds.
        if (getGlobalMultiplier() == 1.0) return 0L;
        return Math.max(0L, (multiplierExpiresAtMillis - System.currentTimeMillis()) / 1000L);
    }

    /** Kill stats for a player, or empty if the uuid has no account. */
    @Override
    public Optional<RTNEconomyAPI.PlayerStats> getStats(UUID player) {
        Account a = accounts.get(player);
        // Earned totals build up unrounded in recordKill and are rounded here on the way out.
        return a == null ? Optional.empty()
                : Optional.of(new RTNEconomyAPI.PlayerStats(player, a.kills(), round(a.earned())));
    }

    /** Last {@code limit} transactions of a player, newest first. Empty if none. */
    @Override
    public List<Transaction> getHistory(UUID player, int limit) {
        Deque<Transaction> deque = history.get(player);
        // A limit of zero or less, or a player with no history, gives an empty list.
        if (deque == null || limit <= 0) return List.of();
        List<Transaction> out = new ArrayList<>(Math.min(limit, deque.size()));
        // Locks the same deque monitor that recordTransaction and save use, so iteration never
        // overlaps an append or a trim.
        synchronized (deque) {
            // Entries are appended at the tail, so walking backward from the tail yields the
            // newest first.
            Iterator<Transaction> it = deque.descendingIterator();
            while (it.hasNext() && out.size() < limit) out.add(it.next());
        }
        return out;
    }

    private void recordTransaction(UUID player, Transaction.Type type, double amount,
                                   double balanceAfter, String reason) {
        // The deque is created once per player and is then the lock for every access to it.
        Deque<Transaction> deque = history.computeIfAbsent(player, u -> new ArrayDeque<>());
        synchronized (deque) {
            // A null reason is stored as an empty string, so save and load always have a string to
            // handle; once the deque passes HISTORY_DEPTH, the oldest entries are dropped from the
            // head.
            deque.addLast(new Transaction(System.currentTimeMillis(), type, amount,
                    balanceAfter, reason == null ? "" : reason));
            while (deque.size() > HISTORY_DEPTH) deque.removeFirst();
        }
    }

    @Override
    public MinecraftServer server() { return server; }

    /** Adds one playtime second, also counting it as AFK when {@code afk} is set. */
    public void addPlaytimeSecond(UUID player, boolean afk) {
        // Creates an account with an empty name if none exists and sets the dirty flag just as
        // markDirty does.
        accounts.compute(player, (u, a) -> (a == null ? Account.empty() : a).addPlaySecond(afk));
        dirty.set(true);
    }

    /** Returns total and AFK seconds for a player, or zeroes. */
    public PlaytimeService.PlaytimeStats playtimeOf(UUID player) {
        Account a = accounts.get(player);
        return a == null ? new PlaytimeService.PlaytimeStats(0, 0)
                : new PlaytimeService.PlaytimeStats(a.playSeconds(), a.afkSeconds());
    }

    /** Top {@code limit} by total playtime. */
    public List<PlaytimeService.PlaytimeEntry> playtimeTop(int limit) {
        // Sorts all accounts by total playtime, highest first, on every call; this list is not
        // cached like the balance and earned tops.
        return accounts.entrySet().stream()
                .sorted((a, b) -> Long.compare(b.getValue().playSeconds(), a.getValue().playSeconds()))
                .limit(limit)
                .map(e -> new PlaytimeService.PlaytimeEntry(
                        e.getKey(), e.getValue().name(), e.getValue().playSeconds(), e.getValue().afkSeconds()))
                .toList();
    }

    /** Records a mob-kill reward: bumps the kill counter and the earned total
     *  for the Top board. */
    public void recordKill(UUID player, double earnedNow) {
        // Creates the account if it is missing; the earned value is added unrounded.
        accounts.compute(player, (u, a) -> (a == null ? Account.empty() : a).addKill(earnedNow));
        markDirty();
    }

    /** Creates the account on first join or refreshes its cached name, so the
     *  offline Top board keeps showing the last-seen name. */
    public void onPlayerJoin(ServerPlayer player) {
        UUID id = player.getUUID();
        String name = player.getGameProfile().name();
        accounts.compute(id, (u, a) -> {
            if (a == null) {
                // The configured starting balance is applied only when no account exists yet for
                // this uuid.
                double start = EcoConfig.STARTING_BALANCE.get();
                if (start > 0) {
                    RTNEcoLib.LOGGER.info("[RTN EcoLib] new account {} start balance {}", name, start);
                }
                return new Account(round(start), name, 0L, 0.0, 0L, 0L);
            }
            // Keep balance/kills intact, only refresh the cached name (rename support).
            return a.withName(name);
        });
        // Marks the state dirty even when only the name was refreshed, so the new name reaches the
        // next save.
        markDirty();
    }

    /** Finds the UUID of a player by last-seen name (case-insensitive, online or offline). */
    public Optional<UUID> findByName(String name) {
        // A linear scan that returns the first matching entry; if two accounts share a name, which
        // one is found depends on map iteration order.
        for (Map.Entry<UUID, Account> e : accounts.entrySet()) {
            if (e.getValue().name().equalsIgnoreCase(name)) return Optional.of(e.getKey());
        }
        return Optional.empty();
    }

    /** Returns the cached last-seen name for a uuid, or the raw uuid if unknown. */
    public String nameOf(UUID uuid) {
        Account a = accounts.get(uuid);
        // An empty cached name is treated like an unknown account.
        return (a == null || a.name().isEmpty()) ? uuid.toString() : a.name();
    }

    // ---------------------------------------------------------------- cache

    /** Rebuilds the cached top lists if older than the configured interval. */
    public void maybeRebuildTops() {
        // The interval is in minutes and is converted to milliseconds; for example, 5 minutes
        // gives 300000 ms.
        long interval = EcoConfig.TOP_UPDATE_MINUTES.get() * 60_000L;
        if (System.currentTimeMillis() - topBuiltAt >= interval) rebuildTops();
    }

    /** Rebuilds the balance and earned leaderboards, keeping the top 100 of each. */
    public void rebuildTops() {
        List<RTNEconomyAPI.TopEntry> byBalance = new ArrayList<>();
        List<RTNEconomyAPI.TopEntry> byEarned = new ArrayList<>();
        // Both lists are built in the same pass, so each one reflects the same iteration over the
        // accounts.
        accounts.forEach((uuid, a) -> {
            byBalance.add(new RTNEconomyAPI.TopEntry(uuid, a.name(), round(a.balance())));
            byEarned.add(new RTNEconomyAPI.TopEntry(uuid, a.name(), round(a.earned())));
        });
        byBalance.sort(Comparator.comparingDouble(RTNEconomyAPI.TopEntry::balance).reversed());
        // The earned value goes into the TopEntry field named balance, so both lists sort on that
        // field, highest first.
        byEarned.sort(Comparator.comparingDouble(RTNEconomyAPI.TopEntry::balance).reversed());
        // Each cached list is an immutable copy of at most 100 entries, which getTop and
        // getEarnedTop then slice.
        cachedBalanceTop = List.copyOf(byBalance.subList(0, Math.min(100, byBalance.size())));
        cachedEarnedTop = List.copyOf(byEarned.subList(0, Math.min(100, byEarned.size())));
        topBuiltAt = System.currentTimeMillis();
    }

    // ------------------------------------------------------------ persistence

    private void markDirty() { dirty.set(true); }

    public boolean isDirty() { return dirty.get(); }

    /** Writes encrypted state to disk. Skipped when nothing changed unless forced. */
    public synchronized void save(boolean force) {
        // An unforced save does nothing when there are no unsaved changes.
        if (!force && !dirty.get()) return;
        try {
            JsonObject root = new JsonObject();
            // A version number is written here, but load does not read it.
            root.addProperty("version", 2);
            JsonArray arr = new JsonArray();
            accounts.forEach((uuid, a) -> {
                JsonObject o = new JsonObject();
                o.addProperty("uuid", uuid.toString());
                o.addProperty("name", a.name());
                o.addProperty("balance", round(a.balance()));
                o.addProperty("kills", a.kills());
                o.addProperty("earned", round(a.earned()));
                o.addProperty("playSeconds", a.playSeconds());
                o.addProperty("afkSeconds", a.afkSeconds());
                // History is serialized only if non-empty.
                Deque<Transaction> deque = history.get(uuid);
                if (deque != null && !deque.isEmpty()) {
                    JsonArray h = new JsonArray();
                    // Locking the deque keeps recordTransaction from changing it while it is being
                    // written out.
                    synchronized (deque) {
                        for (Transaction t : deque) {
                            JsonObject to = new JsonObject();
                            to.addProperty("t", t.timestamp());
                            to.addProperty("y", t.type().name());
                            to.addProperty("a", t.amount());
                            to.addProperty("b", t.balanceAfter());
                            to.addProperty("r", t.reason());
                            h.add(to);
                        }
                    }
                    o.add("history", h);
                }
                arr.add(o);
            });
            root.add("accounts", arr);
            storage.writeEncrypted(dataFile, GSON.toJson(root));
            // The flag is cleared only after the write succeeds, so a failed write leaves it set
            // and the next save tries again.
            dirty.set(false);
            RTNEcoLib.LOGGER.debug("[RTN EcoLib] saved {} accounts (encrypted).", accounts.size());
        } catch (IOException e) {
            RTNEcoLib.LOGGER.error("[RTN EcoLib] failed to save balances!", e);
        }
    }

    private void load() throws IOException {
        String json = storage.readEncrypted(dataFile);
        // A null result from storage means there is no balance file yet, and the manager starts
        // with no accounts.
        if (json == null) {
            RTNEcoLib.LOGGER.info("[RTN EcoLib] no existing balance file, starting fresh.");
            return;
        }
        JsonObject root = GSON.fromJson(json, JsonObject.class);
        JsonArray arr = root.getAsJsonArray("accounts");
        for (JsonElement el : arr) {
            JsonObject o = el.getAsJsonObject();
            UUID uuid = UUID.fromString(o.get("uuid").getAsString());
            // Only uuid and balance are required; missing fields get defaults.
            String name = o.has("name") ? o.get("name").getAsString() : "";
            // A missing uuid or balance makes parsing fail, and the IOException-free runtime error
            // ends construction; the loaded balance is not rounded here.
            double balance = o.get("balance").getAsDouble();
            long kills = o.has("kills") ? o.get("kills").getAsLong() : 0L;
            double earned = o.has("earned") ? o.get("earned").getAsDouble() : 0.0;
            long playSeconds = o.has("playSeconds") ? o.get("playSeconds").getAsLong() : 0L;
            long afkSeconds = o.has("afkSeconds") ? o.get("afkSeconds").getAsLong() : 0L;
            accounts.put(uuid, new Account(balance, name, kills, earned, playSeconds, afkSeconds));
            // History is optional.
            if (o.has("history")) {
                Deque<Transaction> deque = new ArrayDeque<>();
                for (JsonElement hel : o.getAsJsonArray("history")) {
                    JsonObject to = hel.getAsJsonObject();
                    // Each history entry is parsed in its own try, so an unknown type name or a
                    // missing field drops only that entry.
                    try {
                        deque.addLast(new Transaction(
                                to.get("t").getAsLong(),
                                Transaction.Type.valueOf(to.get("y").getAsString()),
                                to.get("a").getAsDouble(),
                                to.get("b").getAsDouble(),
                                to.has("r") ? to.get("r").getAsString() : ""));
                    } catch (Exception ignored) {
                        // Skip a corrupted entry instead of discarding the whole history.
                    }
                }
                // The loaded deque is not trimmed here; the next recordTransaction for this player
                // trims it to HISTORY_DEPTH.
                if (!deque.isEmpty()) history.put(uuid, deque);
            }
        }
        RTNEcoLib.LOGGER.info("[RTN EcoLib] loaded {} accounts from encrypted storage.", accounts.size());
    }

    // --------------------------------------------------------------- helpers

    /** Rounds to 2 decimals, HALF_UP. */
    public static double round(double v) {
        // BigDecimal.valueOf uses the double's shortest decimal string, so 2.675 rounds up to 2.68
        // instead of following its binary value down.
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }
}
