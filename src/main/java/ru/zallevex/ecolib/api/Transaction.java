/*
 * Immutable history entry recording when, what kind, the amount and resulting balance.
 */
package ru.zallevex.ecolib.api;

/** One economy transaction entry. */
public record Transaction(long timestamp, Type type, double amount, double balanceAfter, String reason) {

    public enum Type {
        DEPOSIT, WITHDRAW, SET
    }
}
