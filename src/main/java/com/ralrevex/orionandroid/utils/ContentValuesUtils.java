/*
 * Reads typed values out of ContentValues, substituting a default when the key is absent or its
 * value can't be converted; the two-argument overloads default to false, 0, 0L and "".
 */
package com.ralrevex.orionandroid.utils;

import android.content.ContentValues;

import androidx.annotation.NonNull;

public final class ContentValuesUtils {

	private ContentValuesUtils() {
	}

	public static boolean getBoolean(@NonNull ContentValues values, @NonNull String key) {
		return getBoolean(values, key, false);
	}

	/**
	 * Integer and String 0/1 are handled first; anything else falls back to Boolean.valueOf on its
	 * text, so "TRUE" gives true while Integer 2 or "yes" give false. A missing key or null value
	 * returns defaultValue.
	 */
	public static boolean getBoolean(@NonNull ContentValues values, @NonNull String key, boolean defaultValue) {
		Object object = values.get(key);
		//object may be {@link Integer} or {@link String} or {@link Boolean}
		if (object == null) {
			return defaultValue;
		}
		if (object instanceof Integer) {
			switch ((int) object) {
				case 0: return false;
				case 1: return true;
				default: break;
			}
		}
		if (object instanceof String) {
			switch ((String) object) {
				case "0": return false;
				case "1": return true;
				default: break;
			}
		}
		return Boolean.valueOf(object.toString());
	}

	public static int getInt(@NonNull ContentValues values, @NonNull String key) {
		return getInt(values, key, 0);
	}

	/**
	 * getAsInteger converts numbers and parses strings, returning null when parsing fails, so a
	 * value of "abc" yields defaultValue.
	 */
	public static int getInt(@NonNull ContentValues values, @NonNull String key, int defaultValue) {
		Integer value = values.getAsInteger(key);
		return value != null ? value : defaultValue;
	}

	public static long getLong(@NonNull ContentValues values, @NonNull String key) {
		return getLong(values, key, 0L);
	}

	/**
	 * Same conversion as getInt but to long, so values above Integer.MAX_VALUE survive.
	 */
	public static long getLong(@NonNull ContentValues values, @NonNull String key, long defaultValue) {
		Long value = values.getAsLong(key);
		return value != null ? value : defaultValue;
	}

	public static String getString(@NonNull ContentValues values, @NonNull String key) {
		return getString(values, key, "");
	}

	public static String getString(@NonNull ContentValues values, @NonNull String key, @NonNull String defaultValue) {
		String value = values.getAsString(key);
		return value != null ? value : defaultValue;
	}
}
