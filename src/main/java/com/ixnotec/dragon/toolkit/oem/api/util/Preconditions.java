package com.ixnotec.dragon.toolkit.oem.api.util;

/**
 * The toolkit's argument and state checks. A failed check throws; target names the object or value
 * that failed, for the message.
 */
public final class Preconditions {
    private Preconditions() {
    }

    public static void checkNotNull(String name, Object value) {
        if (value == null) {
            throw new NullPointerException(name + " must not be null");
        }
    }

    /**
     * Fails with "name must be expected" when condition is false.
     */
    public static void checkArgument(String name, String expected, boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException(name + " must be " + expected);
        }
    }

    public static void checkArgument(Object target, boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message + " (" + target + ")");
        }
    }

    public static void checkState(Object target, boolean condition) {
        checkState(target, condition, "Illegal state");
    }

    public static void checkState(Object target, boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message + " (" + target + ")");
        }
    }

    /**
     * An internal invariant: a failure is a fault of the toolkit, not of its caller.
     */
    public static void check(Object target, boolean condition, String message) {
        if (!condition) {
            throw new AssertionError(message + " (" + target + ")");
        }
    }
}
