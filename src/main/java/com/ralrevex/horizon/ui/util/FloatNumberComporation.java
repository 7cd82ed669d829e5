package com.ralrevex.horizon.ui.util;

/**
 * Compares floats within a tolerance relative to their size.
 */
public final class FloatNumberComporation {

    private static final float EPSILON = 0.00001F;

    private FloatNumberComporation() {
    }

    public static boolean nearlyEqual(float a, float b) {
        if (a == b) {
            return true;
        }
        final float diff = Math.abs(a - b);
        if (a == 0 || b == 0 || diff < Float.MIN_NORMAL) {
            // Near zero a relative error means nothing: compare the absolute difference.
            return diff < EPSILON * Float.MIN_NORMAL;
        }
        return diff / Math.min(Math.abs(a) + Math.abs(b), Float.MAX_VALUE) < EPSILON;
    }
}
