/*
 * Runs the mod's chat commands through the test server and checks the exact lines sent back.
 * Player replies are prefixed with the player's name, console replies with Server. The tests cover
 * balance, top and history views, pay, admin balance edits, reload, playtime, AFK and the
 * mob-reward commands under mfm, including who may run each one. Output is read from the shared
 * server log through last and tail, so each assertion relies on the command's lines being the
 * newest printed.
 */
package ru.zallevex.ecolib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.neoforged.bus.api.Event;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

import ru.zallevex.ecolib.api.RTNServices;
import ru.zallevex.ecolib.playtime.TimeFormat;

class CommandTest extends ModTest {

    @Test
    void balanceShowsOwnAndForAdminsOthers() {
        join("Alice");
        join("Bob");
        // The console can run admin commands, so balgive sets up money directly.
        run(null, "balgive Alice 7");
        // The Cyrillic alias reaches the same command; whole amounts print without decimals.
        run("Alice", "бал");
        assertEquals("[Alice] Your balance: 7 ®", last());
        run("Bob", "balance Alice");
        // For a non-admin the other-player form is refused as an argument error, not with a
        // permission message.
        assertEquals("[Bob] Incorrect argument for command", last());
        // money is another alias, and the console may view anyone's balance.
        run(null, "money Alice");
        assertEquals("[Server] Balance of Alice: 7 ®", last());
        run(null, "balance Zed");
        // An unknown name yields a not-found message rather than an error.
        assertEquals("[Server] Player Zed not found.", last());
    }

    @Test
    void baltopShowsTheCachedBoard() {
        // An empty board prints a single notice instead of a header.
        run(null, "baltop");
        assertEquals("[Server] The list is empty.", last());
        join("Alice");
        join("Bob");
        run(null, "balgive Bob 9");
        run(null, "balgive Alice 4");
        // The new balances reach the board only after balreload rebuilds the cache.
        run(null, "balreload");
        run("Alice", "балтоп");
        // A header line, then highest balance first; the Cyrillic alias runs the same command.
        assertEquals(List.of("[Alice] Top balances", "[Alice]  1. Bob — 9 ®", "[Alice]  2. Alice — 4 ®"), tail(3));
    }

    @Test
    void payTransfersAndRefusesBadPayments() {
        ServerPlayer alice = join("Alice");
        join("Bob");
        run(null, "balgive Alice 10");
        // Fractional amounts print with two decimals, and both sides receive a line.
        run("Alice", "pay Bob 2.5");
        assertEquals(List.of("[Alice] You sent 2.50 ® to Bob.", "[Bob] You received 2.50 ® from Alice."), tail(2));
        run(null, "pay Bob 1");
        // The console has no account to pay from.
        assertEquals("[Server] Only players can use this command.", last());
        run("Alice", "pay Alice 1");
        assertEquals("[Alice] You can't pay yourself.", last());
        run("Alice", "pay Zed 1");
        assertEquals("[Alice] Player Zed not found.", last());
        run("Alice", "pay Bob 100");
        assertEquals("[Alice] You don't have enough money.", last());
        // The amount argument has a minimum of 0.01, enforced by the command parser before any
        // transfer.
        run("Alice", "pay Bob 0.001");
        assertEquals("[Alice] Double must not be less than 0.01, found 0.001", last());
        // With the guard on and Alice's session revoked, the payment is refused with a login
        // notice.
        RTNServices.session().enableAuthGuard("test");
        RTNServices.session().revoke(alice);
        run("Alice", "pay Bob 1");
        assertEquals("[Alice] You must log in first.", last());
        // Only the first payment moved money: 10 - 2.5 = 7.5.
        assertEquals(7.5, balance("Alice"));
        assertEquals(2.5, balance("Bob"));
    }

    @Test
    void balsetIsForAdmins() {
        join("Alice");
        run("Alice", "balset Alice 1");
        // For a non-admin balset is hidden entirely, reported as unknown rather than refused.
        assertEquals("[Alice] Unknown command", last());
        run(null, "balset Alice 12.5");
        assertEquals("[Server] Balance of Alice set to 12.50 ®", last());
    }

    @Test
    void balgiveGivesAndTakes() {
        join("Alice");
        run(null, "balgive Alice 5");
        assertEquals("[Server] Gave 5 ® to Alice, balance now 5 ®", last());
        // A negative amount takes money: 5 + (-2) = 3.
        run(null, "balgive Alice -2");
        assertEquals("[Server] Gave -2 ® to Alice, balance now 3 ®", last());
        run(null, "balgive Alice -10");
        // Taking 10 from 3 fails and reports the status name with both values.
        assertEquals("[Server] INSUFFICIENT_FUNDS: balance 3.0 < 10.0", last());
    }

    @Test
    void balhistoryListsNewestFirst() {
        join("Alice");
        // An empty history prints a single notice.
        run(null, "balhistory Alice");
        assertEquals("[Server] No transactions.", last());
        run(null, "balset Alice 5");
        run(null, "balgive Alice 2");
        run(null, "balgive Alice -1");
        // History runs newest first; endsWith skips everything up to the closing bracket at the
        // start of each line.
        run(null, "balhistory Alice 3");
        List<String> lines = tail(3);
        // Each line shows the signed change, the balance after it and the reason: + or - for
        // balgive, = for balset.
        assertTrue(lines.get(0).endsWith("] -1 ® → 6 ®  (/balgive by Server)"), lines.get(0));
        assertTrue(lines.get(1).endsWith("] +2 ® → 7 ®  (/balgive by Server)"), lines.get(1));
        assertTrue(lines.get(2).endsWith("] =5 ® → 5 ®  (/balset by Server)"), lines.get(2));
    }

    @Test
    void balreloadRereadsListsSavesAndRebuildsTops() {
        join("Alice");
        run(null, "balgive Alice 3");
        set(EcoConfig.ENTITY_OVERRIDES, List.of("minecraft:cow=7"));
        run(null, "balreload");
        assertEquals("[Server] RTN EcoLib reloaded.", last());
        // balreload also writes the save file in the world's rtnecolib folder.
        assertTrue(Files.exists(world.resolve("rtnecolib/balances.rtn")));
        run(null, "baltop");
        assertEquals("[Server]  1. Alice — 3 ®", last());
        // The cow pays its override of 7 on top of the 3 given earlier.
        console.kill("Alice", "minecraft:cow");
        assertEquals(10.0, balance("Alice"));
    }

    @Test
    void ptimeAndPtimetopShowPlaytime() {
        join("Alice");
        // 1200 ticks are 60 seconds, shown as 1 min.
        ticks(1200);
        run("Alice", "ptime");
        assertEquals("[Alice] Playtime of Alice: 1 min (AFK: 0 min)", last());
        run(null, "ptime Alice");
        assertEquals("[Server] Playtime of Alice: 1 min (AFK: 0 min)", last());
        run(null, "ptimetop");
        assertEquals("[Server]  1. Alice — 1 min (AFK: 0 min)", last());
    }

    @Test
    void timeFormatSkipsZeroUnits() {
        // Seconds below a minute are dropped, so 59 shows as 0 min.
        assertEquals("0 min", TimeFormat.compact(59).getString());
        // Zero units are skipped and leftover seconds dropped: a year plus two hours plus 59 s
        // gives 1 y, 2 h.
        assertEquals("1 y, 2 h", TimeFormat.compact(TimeFormat.YEAR + 2 * TimeFormat.HOUR + 59).getString());
        assertEquals("3 d, 1 min", TimeFormat.compact(3 * TimeFormat.DAY + 60).getString());
    }

    @Test
    void afkHidesProtectsAndPinsUntilTheViewTurns() {
        ServerPlayer alice = join("Alice");
        join("Bob");
        // A zombie targeting Alice is spawned so the test can check that AFK clears the target.
        Mob zombie = (Mob) BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.parse("minecraft:zombie")).create(alice.level());
        alice.level().addFreshEntity(zombie);
        zombie.setTarget(alice);
        // Going AFK notifies both the player and the others online.
        run("Alice", "afk");
        assertTrue(out().containsAll(List.of("[Alice] You are now AFK.", "[Bob] Alice is now AFK")));
        // AFK makes the player invisible, clears the zombie's target and refuses a new one.
        assertTrue(alice.hasEffect(MobEffects.INVISIBILITY));
        assertNull(zombie.getTarget());
        zombie.setTarget(alice);
        assertNull(zombie.getTarget());
        // Incoming damage is cancelled while AFK.
        assertTrue(NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(alice)).isCanceled());
        // Moving does not end AFK; the next tick puts the player back at x 0.
        alice.setPos(3, 0, 0);
        ticks(1);
        assertEquals(0, alice.getX());
        // Turning the view ends AFK, lifts invisibility and is announced to others.
        alice.setYRot(90);
        ticks(1);
        assertFalse(RTNServices.playtime().isAfk(alice.getUUID()));
        assertFalse(alice.hasEffect(MobEffects.INVISIBILITY));
        assertEquals("[Bob] Alice is no longer AFK", last());
    }

    @Test
    void attackingUsingOrChattingEndsAfk() {
        ServerPlayer alice = join("Alice");
        // AFK is set again before each event, so every activity is checked on its own.
        for (Event activity : List.of(new AttackEntityEvent(alice), new PlayerInteractEvent.RightClickBlock(alice),
                new PlayerInteractEvent.RightClickItem(alice))) {
            RTNServices.playtime().setAfk(alice, true);
            NeoForge.EVENT_BUS.post(activity);
            assertFalse(RTNServices.playtime().isAfk(alice.getUUID()), activity.getClass().getSimpleName());
        }
        RTNServices.playtime().setAfk(alice, true);
        // Chat also ends AFK.
        console.chat("Alice", "back");
        assertFalse(RTNServices.playtime().isAfk(alice.getUUID()));
    }

    @Test
    void autoAfkAfterMinutesWithoutMoving() throws InterruptedException {
        set(EcoConfig.AUTO_AFK_MINUTES, 1);
        ServerPlayer alice = join("Alice");
        ticks(20);
        // Idle time is measured in wall-clock time, so the test sleeps just past a minute between
        // two runs of ticks, and the second run flips Alice to AFK.
        Thread.sleep(60_500);
        ticks(20);
        assertTrue(RTNServices.playtime().isAfk(alice.getUUID()));
    }

    @Test
    void mfmInfoShowsKillsEarnedAndMultiplier() {
        join("Alice");
        console.kill("Alice", "minecraft:zombie");
        run(null, "mfm multiplier add 2 60");
        run("Alice", "mfm info");
        // One zombie pays 5; info prints two lines, and the kill line is the second to last.
        assertEquals("[Alice] Mobs killed: 1, earned: 5 ®", tail(2).get(0));
        // The seconds left may read 59 or 60, depending on time passed since the add.
        assertTrue(last().matches("\\[Alice] Global multiplier x2.0 active, (59|60) s left"), last());
    }

    @Test
    void mfmTopRanksByEarned() {
        join("Alice");
        join("Bob");
        console.kill("Bob", "minecraft:cow");
        console.kill("Alice", "minecraft:zombie");
        run(null, "balreload");
        run("Bob", "mfm top");
        // Ranking is by total earned: the zombie's 5 beats the cow's 1 once balreload rebuilds the
        // board.
        assertEquals(List.of("[Bob] Top mob hunters", "[Bob]  1. Alice — 5 ®", "[Bob]  2. Bob — 1 ®"), tail(3));
    }

    @Test
    void multiplierIsBroadcastExpiresAndCanBeRemoved() throws InterruptedException {
        join("Alice");
        run("Alice", "mfm multiplier remove");
        // For non-admins the multiplier subcommands are refused as an argument error.
        assertEquals("[Alice] Incorrect argument for command", last());
        run(null, "mfm multiplier add 3 1");
        // A x3 multiplier for one second is announced to players and confirmed to the console.
        assertTrue(out().containsAll(List.of("[Alice] Global x3.0 earnings multiplier for 1 seconds!",
                "[Server] Global multiplier set to x3.0 for 1 seconds.")));
        console.kill("Alice", "minecraft:zombie");
        // The zombie's base 5 is tripled to 15.
        assertEquals(15.0, balance("Alice"));
        Thread.sleep(1100);
        // After 1.1 s the multiplier is back at 1 with no ticks run in between.
        assertEquals(1.0, RTNServices.economy().getGlobalMultiplier());
        run(null, "mfm multiplier add 2 60");
        run(null, "mfm multiplier remove");
        // remove ends an active multiplier early, back to 1.
        assertEquals("[Server] Global multiplier removed.", last());
        assertEquals(1.0, RTNServices.economy().getGlobalMultiplier());
    }
}
