package com.ralrevex.orionandroid.utils;

/**
 * Number parsing that falls back to a default instead of throwing.
 */
public final class ConvertUtils {

    private ConvertUtils() {
    }

    /**
     * The decimal value of the trimmed text, or 0 when it is no number.
     */
    public static int parseInt(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The value of the text in the radix, or defaultValue when it is no number.
     */
    public static Long parseLong(String value, Long defaultValue, int radix) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value.trim(), radix);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
