/*
 * Immutable result of an economy call; ok carries the amount and new balance, while fail sets both
 * to zero, so check success() before trusting them.
 */
package ru.zallevex.ecolib.api;

/** Result of an economy operation. */
public record EconomyResponse(double amount, double newBalance, Status status, String message) {

    public enum Status {
        SUCCESS, INSUFFICIENT_FUNDS, INVALID_AMOUNT, ACCOUNT_NOT_FOUND, CANCELLED, FAILURE
    }

    public boolean success() {
        return status == Status.SUCCESS;
    }

    public static EconomyResponse ok(double amount, double newBalance) {
        return new EconomyResponse(amount, newBalance, Status.SUCCESS, "");
    }

    public static EconomyResponse fail(Status status, String message) {
        return new EconomyResponse(0, 0, status, message);
    }
}
