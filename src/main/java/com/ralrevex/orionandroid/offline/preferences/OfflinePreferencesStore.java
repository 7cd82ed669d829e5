/*
 * Wraps one SharedPreferences instance with the typed getters and putters that OfflinePreferences
 * uses. Each putter opens its own editor and calls commit, which writes synchronously on the
 * calling thread. The getters supply fixed defaults: 0 for long, false for boolean, 1 for int, and
 * the caller's value for strings.
 */
package com.ralrevex.orionandroid.offline.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import by.istin.android.xcore.ContextHolder;

/**
 * Single SharedPreferences file in private mode, opened when the class is first loaded.
 * ContextHolder.get() must already return a context by then.
 */
final class OfflinePreferencesStore {
	private static final SharedPreferences sharedPreferences
		= ContextHolder.get().getSharedPreferences("offline_preferences", Context.MODE_PRIVATE);

	OfflinePreferencesStore() {
	}

	public static long getLong(String key) {
		return sharedPreferences.getLong(key, 0);
	}

	/**
	 * Exposed so that listeners can be registered on the same instance these writes go to.
	 */
	public static SharedPreferences getPreferences() {
		return sharedPreferences;
	}

	public static void putInt(String key, int value) {
		sharedPreferences.edit().putInt(key, value).commit();
	}

	public static void putLong(String key, long value) {
		sharedPreferences.edit().putLong(key, value).commit();
	}

	public static void putString(String key, String value) {
		sharedPreferences.edit().putString(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		sharedPreferences.edit().putBoolean(key, value).commit();
	}

	public static String getString(String key, String defaultValue) {
		return sharedPreferences.getString(key, defaultValue);
	}

	public static boolean getBoolean(String key) {
		return sharedPreferences.getBoolean(key, false);
	}

	public static int getInt(String key) {
		// The default of 1 is the quality fallback that OfflinePreferences.getPreferredQuality
		// passes on.
		return sharedPreferences.getInt(key, 1);
	}
}
