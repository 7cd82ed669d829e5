/*
 * A small working stand-in for the xcore library (no registry serves it), written from the app's callers.
 */
package by.istin.android.xcore.utils;

import android.content.ContentValues;

/** Row ids made from values: equal values give equal ids. */
public final class HashUtils {

    private HashUtils() {
    }

    /** A 64-bit hash of the values in order; null counts as a value of its own. */
    public static long generateId(Object... values) {
        long hash = 1125899906842597L;
        for (Object value : values) {
            String text = value == null ? "\u0000null" : value.toString();
            for (int i = 0; i < text.length(); i++) {
                hash = 31 * hash + text.charAt(i);
            }
            hash = 31 * hash + '\u0001';
        }
        return hash;
    }

    /** The id of the values stored under the keys, in order. */
    public static long generateId(ContentValues contentValues, String... keys) {
        Object[] values = new Object[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = contentValues.get(keys[i]);
        }
        return generateId(values);
    }
}
