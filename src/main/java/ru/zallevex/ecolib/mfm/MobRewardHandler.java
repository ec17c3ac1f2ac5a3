/*
 * Turns a player's kill of a non-player mob into a deposit. The death is filtered (server side,
 * player killer, not PvP, economy running, killer authenticated), classified as boss or not and
 * given a base reward from config. The combo is then bumped and a MobRewardEvent is posted on the
 * NeoForge bus, whose listeners may cancel or change the reward. The payout is the event's reward
 * times combo times global multiplier, rounded, and is deposited, recorded as a kill and shown on
 * the action bar.
 */
package ru.zallevex.ecolib.mfm;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

import ru.zallevex.ecolib.EcoConfig;
import ru.zallevex.ecolib.api.RTNServices;
import ru.zallevex.ecolib.api.event.MobRewardEvent;
import ru.zallevex.ecolib.economy.EconomyManager;
import ru.zallevex.ecolib.economy.ServerLifecycleHandler;

/**
 * Pays out money when a mob is killed by a player.
 *
 * <ul>
 *   <li>Skips non-server-side deaths (client visual).</li>
 *   <li>Skips deaths where the killer isn't a player or the player isn't authed.</li>
 *   <li>Posts {@link MobRewardEvent} so third-party mods can adjust/cancel.</li>
 *   <li>Applies combo multiplier and global multiplier together.</li>
 *   <li>Updates ComboTracker and shows the action bar.</li>
 * </ul>
 */
public final class MobRewardHandler {

    @SubscribeEvent
    public void onLivingDeath(LivingDeathEvent event) {
        LivingEntity victim = event.getEntity();
        if (victim.level().isClientSide()) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) return;
        if (victim instanceof Player) return; // no PvP rewards

        EconomyManager eco = ServerLifecycleHandler.manager();
        if (eco == null) return;
        if (!RTNServices.session().isAuthenticated(killer.getUUID())) return;

        EntityType<?> type = victim.getType();
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(type);
        boolean boss = isBoss(victim, id);
        double base = baseReward(victim, id, boss);
        // A zero or negative base returns before ComboTracker.onKill, so such kills neither start
        // nor extend a combo.
        if (base <= 0) return;

        // The combo is updated before the event is posted, so a kill whose event is cancelled
        // still counts toward the streak.
        int combo = ComboTracker.onKill(killer);
        double globalMult = eco.getGlobalMultiplier();

        MobRewardEvent apiEvent = new MobRewardEvent(killer, victim, base, boss, combo, globalMult);
        if (NeoForge.EVENT_BUS.post(apiEvent).isCanceled()) return;

        // Uses the reward as left by listeners; e.g. base 5, combo 3, global multiplier 1.5 gives
        // 22.5. The boss flag is read from the event only for the deposit text.
        double payout = EconomyManager.round(apiEvent.getReward() * combo * globalMult);
        // Stops here if listeners set the reward to zero or below.
        if (payout <= 0) return;

        eco.deposit(killer.getUUID(), payout,
                "mob kill: " + id + (apiEvent.isBoss() ? " [BOSS]" : "") + " x" + combo);
        eco.recordKill(killer.getUUID(), payout);
        // addEarned runs before showActionBar so the session total on the action bar includes this
        // payout.
        ComboTracker.addEarned(killer, payout);
        ComboTracker.showActionBar(killer, payout, eco.currencySymbol());
    }

    private static boolean isBoss(LivingEntity victim, Identifier id) {
        // Any one of three tests makes a boss; with a threshold of 100, any mob with max health
        // 100 or more qualifies.
        if (EcoConfig.isConfiguredBoss(id)) return true;
        if (victim instanceof EnderDragon || victim instanceof WitherBoss) return true;
        return victim.getMaxHealth() >= EcoConfig.BOSS_HEALTH_THRESHOLD.get();
    }

    private static double baseReward(LivingEntity victim, Identifier id, boolean boss) {
        // A per-id override beats every category, bosses included, and an override of zero or less
        // disables rewards for that mob.
        Double override = EcoConfig.overrideFor(id);
        if (override != null) return override;
        if (boss) return EcoConfig.BOSS_REWARD.get();
        if (isHostile(victim)) return EcoConfig.HOSTILE_REWARD.get();
        return EcoConfig.PASSIVE_REWARD.get();
    }

    private static boolean isHostile(LivingEntity victim) {
        // Either the Enemy interface or the MONSTER category counts as hostile; any other mob gets
        // the passive reward.
        if (victim instanceof Enemy) return true;
        MobCategory cat = victim.getType().getCategory();
        return cat == MobCategory.MONSTER;
    }
}
