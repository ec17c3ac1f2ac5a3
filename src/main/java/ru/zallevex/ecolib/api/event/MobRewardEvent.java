package ru.zallevex.ecolib.api.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fired on the NeoForge event bus when a player is about to receive a mob kill
 * reward. Cancellable; the reward and boss flag can be changed by listeners.
 */
public class MobRewardEvent extends Event implements ICancellableEvent {

    private final ServerPlayer killer;
    private final LivingEntity victim;
    /**
     * reward and boss are mutable so listeners can adjust the payout.
     */
    private double reward;
    private boolean boss;
    /**
     * combo and globalMultiplier are read-only context for the listener's decision.
     */
    private final int combo;
    private final double globalMultiplier;

    public MobRewardEvent(ServerPlayer killer, LivingEntity victim,
                          double reward, boolean boss, int combo, double globalMultiplier) {
        this.killer = killer;
        this.victim = victim;
        this.reward = reward;
        this.boss = boss;
        this.combo = combo;
        this.globalMultiplier = globalMultiplier;
    }

    public ServerPlayer getKiller() { return killer; }
    public LivingEntity getVictim() { return victim; }
    public double getReward() { return reward; }
    public void setReward(double reward) { this.reward = reward; }
    public boolean isBoss() { return boss; }
    public void setBoss(boolean boss) { this.boss = boss; }
    public int getCombo() { return combo; }
    public double getGlobalMultiplier() { return globalMultiplier; }
}
