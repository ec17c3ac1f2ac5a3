package ru.zallevex.ecolib.api.event;

import java.util.UUID;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

/**
 * Fired on the NeoForge event bus before a balance mutation is applied.
 * Cancellable — if cancelled, the operation is aborted and returns CANCELLED.
 *
 * Third-party mods can listen via {@code @SubscribeEvent} to observe, veto,
 * or modify (amount gets adjusted in place) any deposit/withdraw/set; a failed transfer's
 * refund of what was withdrawn is not posted.
 */
public class BalanceChangeEvent extends Event implements ICancellableEvent {

    /**
     * For SET, amount is the new balance, not a change to it.
     */
    public enum Type { DEPOSIT, WITHDRAW, SET }

    private final UUID player;
    private final Type type;
    private final double oldBalance;
    /**
     * Not final so listeners can change it. EconomyManager rounds it to 2 decimals again after
     * posting, and its own amount > 0 check covers only the caller's value.
     */
    private double amount;
    private final String reason;

    public BalanceChangeEvent(UUID player, Type type, double oldBalance, double amount, String reason) {
        this.player = player;
        this.type = type;
        this.oldBalance = oldBalance;
        this.amount = amount;
        this.reason = reason;
    }

    public UUID getPlayer() { return player; }
    public Type getType() { return type; }
    public double getOldBalance() { return oldBalance; }

    /** Amount about to be applied. Can be read, and changed before commit. */
    public double getAmount() { return amount; }
    /**
     * On WITHDRAW, funds are checked again against this amount when it is applied.
     */
    public void setAmount(double amount) { this.amount = amount; }

    public String getReason() { return reason; }
}
