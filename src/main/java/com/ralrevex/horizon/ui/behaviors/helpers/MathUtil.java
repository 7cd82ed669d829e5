/*
 * Static numeric helpers: a logarithm in any base, a progress value clamped to 0..1, and rounding
 * a long down or up to a power of ten.
 */
package com.ralrevex.horizon.ui.behaviors.helpers;

/**
 * Util class with math logic helper methods
 */
public final class MathUtil {

    public static double log(float val, float base) {
        return Math.log(val) / Math.log(base);
    }

    /**
     * delta is the upper bound, not a width: offset 10, delta 30 and value 20 give (20 - 10) / (30
     * - 10) = 0.5.
     */
    public static float progressForceCutBorder(float offset, float delta, float value) {
        if (value <= offset) {
            return 0;
        }

        if (value >= delta) {
            return 1;
        }

        return (value - offset) * 1f / (delta - offset);
    }

    /**
     * Example: roundDown(1234, 2) gives 1200, while roundUp(1234, 2) gives 1300.
     */
    public static long roundDown(long value, int deep) {
        long pow = (int) Math.pow(10, deep);
        return value / pow * pow;
    }

    public static long roundUp(long value, int deep) {
        double pow = Math.pow(10, deep);
        return (long) (Math.ceil(value / pow) * pow);
    }
}
