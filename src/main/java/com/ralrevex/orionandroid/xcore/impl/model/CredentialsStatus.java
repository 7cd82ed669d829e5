/*
 * Maps the lockout status strings "locked" and "unlocked" to enum values. fromValue throws on an
 * unknown string, but safeValueOf, the public entry point, turns null and any unknown value into
 * UNLOCKED.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

public enum CredentialsStatus {
    LOCKED("locked"),
    UNLOCKED("unlocked");

    private final String value;

    CredentialsStatus(String value) {
        this.value = value;
    }

    private static CredentialsStatus fromValue(String value) {
        for (CredentialsStatus status : CredentialsStatus.values()) {
            if (status.value.equals(value)) {
                return status;
            }
        }
        throw new IllegalArgumentException(value);
    }

    /**
     * The match is case-sensitive, so for example "LOCKED" in upper case does not match and yields
     * UNLOCKED.
     */
    public static CredentialsStatus safeValueOf(String code) {
        if (code == null) {
            return CredentialsStatus.UNLOCKED;
        }
        try {
            return fromValue(code);
        } catch (IllegalArgumentException e) {
            return CredentialsStatus.UNLOCKED;
        }
    }

    public final String value() {
        return value;
    }
}
