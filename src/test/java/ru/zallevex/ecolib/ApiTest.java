/*
 * Drives the mod's public services on a running test server. It covers economy deposits,
 * withdrawals and transfers, and how listeners can veto or reshape them. It also covers session
 * authentication and end events, freeze reasons and the command allowlist, playtime counting and
 * per-mod encrypted storage. Players come from the shared join helper, which marks them
 * authenticated, and every result is read back through RTNServices, so the assertions fix the
 * values the API hands to other mods.
 */
package ru.zallevex.ecolib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.Event;
import org.junit.jupiter.api.Test;

import ru.zallevex.ecolib.api.EconomyResponse;
import ru.zallevex.ecolib.api.EconomyResponse.Status;
import ru.zallevex.ecolib.api.RTNEconomyAPI;
import ru.zallevex.ecolib.api.RTNEconomyProvider;
import ru.zallevex.ecolib.api.RTNServices;
import ru.zallevex.ecolib.api.Transaction;
import ru.zallevex.ecolib.api.data.ModDataStorage;
import ru.zallevex.ecolib.api.event.BalanceChangeEvent;
import ru.zallevex.ecolib.api.freeze.FreezeService;
import ru.zallevex.ecolib.api.playtime.PlaytimeService;
import ru.zallevex.ecolib.api.session.PlayerAuthenticatedEvent;
import ru.zallevex.ecolib.api.session.PlayerSessionEndEvent;
import ru.zallevex.ecolib.session.SessionManager;

class ApiTest extends ModTest {

    @Test
    void economyApiMovesMoneyAndListenersMayVetoOrChange() {
        RTNEconomyAPI eco = RTNServices.economy();
        UUID a = join("Alice").getUUID();
        UUID b = join("Bob").getUUID();
        assertEquals(EconomyResponse.ok(10, 10), eco.deposit(a, 10, "quest"));
        assertEquals(7.0, eco.withdraw(a, 3, "shop").newBalance());
        // After this transfer Alice holds 5 and Bob 2; Bob's 2 is the value that later shows in
        // the top list.
        assertTrue(eco.transfer(a, b, 2, "gift").success());
        // Vetoing only Bob's side of the transfer must still cancel the whole transfer and leave
        // Alice at 5.
        listen(BalanceChangeEvent.class, e -> e.setCanceled(e.getPlayer().equals(b)));
        assertEquals(Status.CANCELLED, eco.transfer(a, b, 1, "gift").status());
        assertEquals(5.0, eco.getBalance(a));
        listen(BalanceChangeEvent.class, e -> e.setAmount(e.getAmount() * 2));
        // Even with a listener that cancels events carrying the reason transfer rollback, the
        // refused transfer must leave Alice at 5 again.
        listen(BalanceChangeEvent.class, e -> e.setCanceled(e.getReason().equals("transfer rollback")));
        assertEquals(Status.CANCELLED, eco.transfer(a, b, 1, "gift").status());
        assertEquals(5.0, eco.getBalance(a));
        // The doubling listener is still registered and also applies to setBalance, so asking for
        // 4 gives 8.
        assertEquals(8.0, eco.setBalance(a, 4, "admin").newBalance());
        // Withdrawing 5 from 8 would pass on its own; it fails because the listener doubles the
        // amount to 10.
        assertEquals(Status.INSUFFICIENT_FUNDS, eco.withdraw(a, 5, "shop").status());
        // has is inclusive: exactly the balance passes, one cent more does not.
        assertTrue(eco.has(a, 8) && !eco.has(a, 8.01));
        // Formatting keeps two decimals and appends the default currency symbol.
        assertEquals("1234.50 ®", eco.format(1234.5));
        eco.setGlobalMultiplier(2, 60);
        assertEquals(2.0, eco.getGlobalMultiplier());
        // Stats count only mob kills and their earnings, so the money moved above leaves both at
        // zero.
        assertEquals(new RTNEconomyAPI.PlayerStats(a, 0, 0), eco.getStats(a).orElseThrow());
        // History runs newest first, so a limit of 1 returns the setBalance entry.
        assertEquals(Transaction.Type.SET, eco.getHistory(a, 1).get(0).type());
        // The top list is cached; balreload rebuilds it so the balances above appear, highest
        // first.
        run(null, "balreload");
        assertEquals(List.of(new RTNEconomyAPI.TopEntry(a, "Alice", 8), new RTNEconomyAPI.TopEntry(b, "Bob", 2)), eco.getTop(10));
        // Once the server stops, the provider hands out no instance: get throws and getOrNull
        // returns null.
        console.stop();
        assertThrows(IllegalStateException.class, RTNEconomyProvider::get);
        assertNull(RTNEconomyProvider.getOrNull());
    }

    @Test
    void economyRoundsAndRefusesBadAmounts() {
        RTNEconomyAPI eco = RTNServices.economy();
        UUID a = join("Alice").getUUID();
        // 1.005 is stored as 1.01, rounded to two decimals.
        assertEquals(1.01, eco.deposit(a, 1.005, "round").newBalance());
        assertEquals(Status.INSUFFICIENT_FUNDS, eco.withdraw(a, 2, "too much").status());
        // An amount under one cent is refused as invalid rather than deposited as zero.
        assertEquals(Status.INVALID_AMOUNT, eco.deposit(a, 0.004, "zero").status());
        assertEquals(Status.INVALID_AMOUNT, eco.withdraw(a, -1, "negative").status());
        assertEquals(Status.INVALID_AMOUNT, eco.setBalance(a, -1, "negative").status());
        // Zero is a valid target for setBalance, unlike for deposit.
        assertTrue(eco.setBalance(a, 0, "zero").success());
        // Index 1 is the rounded deposit, just behind the newest setBalance to 0, so the refused
        // calls left no history entries.
        assertEquals(1.01, eco.getHistory(a, 5).get(1).amount());
    }

    @Test
    void historyKeepsTheNewestFifty() {
        RTNEconomyAPI eco = RTNServices.economy();
        UUID a = join("Alice").getUUID();
        // Sixty deposits with reasons n0 to n59.
        for (int i = 0; i < 60; i++) eco.deposit(a, 1, "n" + i);
        List<Transaction> history = eco.getHistory(a, 100);
        // Only 50 entries are kept even when 100 are asked for; the oldest ten, n0 to n9, are
        // dropped, and the list runs from n59 down to n10.
        assertEquals(50, history.size());
        assertEquals("n59", history.get(0).reason());
        assertEquals("n10", history.get(49).reason());
    }

    @Test
    void sessionGuardAuthenticationAndEndEvents() {
        List<Event> seen = new ArrayList<>();
        listen(PlayerAuthenticatedEvent.class, seen::add);
        listen(PlayerSessionEndEvent.class, seen::add);
        // console.join skips the helper, so Alice is not marked authenticated in the server's own
        // session.
        ServerPlayer alice = console.join("Alice", false);
        // A new SessionManager lets the guard be switched on without changing the server's session
        // service; its events still reach the listeners above.
        SessionManager fresh = new SessionManager();
        // With no auth guard enabled every player counts as authenticated.
        assertTrue(fresh.isAuthenticated(alice.getUUID()));
        // A disconnect while counted as authenticated posts an end event read as true/true.
        fresh.onDisconnect(alice.getUUID());
        // Once the guard is on, a player counts as authenticated only after markAuthenticated.
        fresh.enableAuthGuard("login");
        assertFalse(fresh.isAuthenticated(alice.getUUID()));
        // This disconnect posts true/false: a disconnect by a player who was not authenticated.
        fresh.onDisconnect(alice.getUUID());
        fresh.markAuthenticated(alice);
        assertTrue(fresh.isAuthenticated(alice.getUUID()));
        // revoke posts an end event that is not a disconnect but was authenticated: false/true.
        fresh.revoke(alice);
        assertFalse(fresh.isAuthenticated(alice.getUUID()));
        // The server's session posts auth on marking, and true/true when the player leaves.
        RTNServices.session().markAuthenticated(alice);
        console.leave("Alice");
        // Each event becomes a token: auth for an authentication, otherwise
        // isDisconnect/wasAuthenticated.
        assertEquals(List.of("true/true", "true/false", "auth", "false/true", "auth", "true/true"), seen.stream()
                .map(e -> e instanceof PlayerSessionEndEvent end ? end.isDisconnect() + "/" + end.wasAuthenticated() : "auth")
                .toList());
    }

    @Test
    void freezeApiKeepsReasonsAndAllowlist() {
        FreezeService freeze = RTNServices.freeze();
        UUID u = UUID.randomUUID();
        // Any UUID can be frozen; no online player is needed.
        freeze.freeze(u, "captcha");
        assertTrue(freeze.isFrozen(u));
        assertEquals("captcha", freeze.freezeReason(u));
        freeze.unfreeze(u);
        assertFalse(freeze.isFrozen(u));
        // Entries are trimmed and lowercased, a blank entry is dropped, and the built-in login
        // commands stay on the list.
        freeze.allowCommands(" Captcha ", "");
        assertTrue(freeze.allowedCommands().containsAll(Set.of("login", "register", "l", "reg", "captcha")));
        assertFalse(freeze.allowedCommands().contains(""));
    }

    @Test
    void playtimeApiReportsAfkAndTop() {
        ServerPlayer alice = join("Alice");
        PlaytimeService playtime = RTNServices.playtime();
        playtime.setAfk(alice, true);
        assertTrue(playtime.isAfk(alice.getUUID()));
        // Twenty ticks are one second, counted both as total time and as AFK time while the player
        // is AFK.
        ticks(20);
        assertEquals(new PlaytimeService.PlaytimeStats(1, 1), playtime.getPlaytime(alice.getUUID()));
        assertEquals(List.of(new PlaytimeService.PlaytimeEntry(alice.getUUID(), "Alice", 1, 1)), playtime.getTop(5));
    }

    @Test
    void modDataIsEncryptedPerMod() throws IOException {
        // Storage is scoped by mod id; nothing has been saved for quests yet, so load returns
        // null.
        ModDataStorage storage = RTNServices.data().forMod("quests");
        assertFalse(storage.exists());
        assertNull(storage.load());
        storage.save("{\"done\":3}");
        assertTrue(storage.exists());
        assertEquals("{\"done\":3}", storage.load());
        // The file under the world's rtnecolib/moddata folder, read byte for byte as ISO-8859-1,
        // must not contain the plain text.
        assertFalse(Files.readString(world.resolve("rtnecolib/moddata/quests.rtn"), StandardCharsets.ISO_8859_1).contains("done"));
        // A mod id with an uppercase letter and a space is refused.
        assertThrows(IllegalArgumentException.class, () -> RTNServices.data().forMod("Bad Id"));
    }
}
