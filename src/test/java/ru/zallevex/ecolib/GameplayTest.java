/*
 * Checks the mod's in-game effects on a test server. These are mob-kill rewards by kind, boss
 * status and combo, reward event listeners, and playtime counting. Freezing is checked too: it
 * pins a player and blocks actions, chat and most commands. Kills go through the console helper,
 * and a reward is read as the change in Alice's balance, so each check also depends on the combo
 * built up by earlier kills.
 */
package ru.zallevex.ecolib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.item.ItemTossEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.AttackEntityEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import org.junit.jupiter.api.Test;

import ru.zallevex.ecolib.api.RTNServices;
import ru.zallevex.ecolib.api.event.MobRewardEvent;
import ru.zallevex.ecolib.api.playtime.PlaytimeService.PlaytimeStats;

class GameplayTest extends ModTest {

    /**
     * Returns what one kill of the given entity adds to Alice's balance, combo and multiplier
     * included.
     */
    private double killFor(String entity) {
        double before = balance("Alice");
        console.kill("Alice", entity);
        return balance("Alice") - before;
    }

    @Test
    void mobKillsPayByKindTimesComboAndShowTheActionBar() {
        UUID alice = join("Alice").getUUID();
        // With defaults the combo rises by one per kill and caps at x3: zombie 5 x1, cow 1 x2 = 2,
        // dragon 500 x3 = 1500, wither 250 x3 = 750; the streak is their running sum, 2257.
        assertEquals(5, killFor("minecraft:zombie"));
        assertEquals("[Alice action bar] +5 ® | combo x1 | streak 5", last());
        assertEquals(2, killFor("minecraft:cow"));
        assertEquals(1500, killFor("minecraft:ender_dragon"));
        assertEquals(750, killFor("minecraft:wither"));
        assertEquals("[Alice action bar] +750 ® | combo x3 | streak 2257", last());
        // Stats count the four kills and the same 2257 earned.
        assertEquals(4, RTNServices.economy().getStats(alice).orElseThrow().mobsKilled());
        assertEquals(2257, RTNServices.economy().getStats(alice).orElseThrow().totalEarned());
    }

    @Test
    void bossByIdClassOrHealthAndOverridesFirst() {
        set(EcoConfig.COMBO_MAX, 1);
        set(EcoConfig.ENTITY_OVERRIDES, List.of("minecraft:zombie=7"));
        set(EcoConfig.BOSS_ENTITIES, List.of("minecraft:cow"));
        // The server is restarted so it starts with the changed lists and a combo capped at 1.
        restart();
        join("Alice");
        // The override wins over the zombie's default reward.
        assertEquals(7, killFor("minecraft:zombie"));
        // A listed boss pays 100 rather than the cow's base value.
        assertEquals(100, killFor("minecraft:cow"));
        // The dragon also pays 100: the replaced override list drops its 500 entry, and it still
        // counts as a boss.
        assertEquals(100, killFor("minecraft:ender_dragon"));
        set(EcoConfig.ENTITY_OVERRIDES, List.of());
        set(EcoConfig.BOSS_HEALTH_THRESHOLD, 20.0);
        run(null, "balreload");
        // With the threshold at 20, a zombie with max health 20 counts as a boss after balreload,
        // so health equal to the threshold is enough.
        assertEquals(100, killFor("minecraft:zombie"));
    }

    @Test
    void comboResetsAfterItsWindowAndClearsTheActionBar() throws InterruptedException {
        set(EcoConfig.COMBO_WINDOW_SECONDS, 1);
        join("Alice");
        console.kill("Alice", "minecraft:zombie");
        Thread.sleep(1100);
        // After 1.1 s the one-second combo has reset, so this kill pays x1 again: 5.
        assertEquals(5, killFor("minecraft:zombie"));
        Thread.sleep(1100);
        ticks(20);
        // Once the window has lapsed, a tick clears the action bar to an empty message.
        assertEquals("[Alice action bar] ", last());
    }

    @Test
    void rewardEventListenersAndUnpaidKills() {
        set(EcoConfig.COMBO_MAX, 1);
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        listen(MobRewardEvent.class, e -> e.setReward(e.getReward() * 10));
        // A listener scales the reward: 5 x 10 = 50, with the combo capped at 1.
        assertEquals(50, killFor("minecraft:zombie"));
        listen(MobRewardEvent.class, e -> e.setCanceled(e.getVictim().getMaxHealth() > 100));
        // Cancelling for victims above 100 max health makes the wither pay nothing.
        assertEquals(0, killFor("minecraft:wither"));
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(bob, new DamageSource(alice)));
        // A player killed by another player pays nothing, so Alice stays at 50.
        assertEquals(50, balance("Alice"));
        RTNServices.session().enableAuthGuard("test");
        RTNServices.session().revoke(alice);
        // Kills by a player whose session was revoked under the guard pay nothing.
        assertEquals(0, killFor("minecraft:zombie"));
    }

    @Test
    void playtimeCountsAuthenticatedUnfrozenPlayersAndAfkSeconds() {
        ServerPlayer alice = join("Alice");
        ServerPlayer bob = join("Bob");
        ServerPlayer carl = join("Carl");
        // Bob is frozen and Carl is revoked under the guard; neither gains playtime.
        RTNServices.freeze().freeze(bob.getUUID(), "login");
        RTNServices.session().enableAuthGuard("test");
        RTNServices.session().revoke(carl);
        ticks(20);
        run("Alice", "afk");
        ticks(20);
        // Alice: 20 normal ticks, then 20 ticks AFK, give 2 s total, 1 of them AFK.
        assertEquals(new PlaytimeStats(2, 1), RTNServices.playtime().getPlaytime(alice.getUUID()));
        assertEquals(new PlaytimeStats(0, 0), RTNServices.playtime().getPlaytime(bob.getUUID()));
        assertEquals(new PlaytimeStats(0, 0), RTNServices.playtime().getPlaytime(carl.getUUID()));
    }

    @Test
    void frozenPlayerStaysPutCannotActAndIsFreedOnLeave() {
        ServerPlayer bob = join("Bob");
        RTNServices.freeze().freeze(bob.getUUID(), "login");
        ticks(1);
        bob.setPos(5, 0, 0);
        ticks(1);
        // A position set while frozen is undone on the next tick.
        assertEquals(0, bob.getX());
        for (Event action : List.of(new AttackEntityEvent(bob), new PlayerInteractEvent.RightClickBlock(bob),
                new PlayerInteractEvent.RightClickItem(bob), new PlayerInteractEvent.EntityInteract(bob),
                new PlayerInteractEvent.LeftClickBlock(bob), new BreakBlockEvent(bob), new BlockEvent.EntityPlaceEvent(bob),
                new ItemTossEvent(bob), new LivingIncomingDamageEvent(bob))) {
            // Every listed action must come back cancelled, incoming damage included.
            assertTrue(((ICancellableEvent) NeoForge.EVENT_BUS.post(action)).isCanceled(), action.getClass().getName());
        }
        console.chat("Bob", "hi");
        // Chat from a frozen player is not broadcast.
        assertFalse(out().contains("[Server] <Bob> hi"));
        console.leave("Bob");
        // Leaving the server lifts the freeze.
        assertFalse(RTNServices.freeze().isFrozen(bob.getUUID()));
    }

    @Test
    void frozenPlayerRunsOnlyAllowlistedCommandRoots() {
        ServerPlayer bob = join("Bob");
        RTNServices.freeze().freeze(bob.getUUID(), "login");
        // Adds spawn to the allowlist; matching ignores case, and a leading slash is stripped.
        RTNServices.freeze().allowCommands("Spawn");
        for (String command : List.of("balance", "/pay Bob 1", "logins")) {
            int before = out().size();
            run("Bob", command);
            // Blocked commands print nothing at all; logins shows that only a full root counts,
            // not a prefix.
            assertEquals(before, out().size(), command);
        }
        for (String command : List.of("/LOGIN secret", "Reg", "spawn")) {
            run("Bob", command);
            // Allowed roots get past the freeze and reach the dispatcher, which answers Unknown
            // command because no such command is registered.
            assertEquals("[Bob] Unknown command", last(), command);
        }
    }
}
