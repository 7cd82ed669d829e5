package com.ixnotec.dragon.toolkit.util.common;

/**
 * Array helpers of the toolkit.
 */
public final class ArrayUtils {
    private ArrayUtils() {
    }

    /**
     * A copy of length items of array from start.
     */
    public static short[] subArray(short[] array, int start, int length) {
        short[] result = new short[length];
        System.arraycopy(array, start, result, 0, length);
        return result;
    }
}
