/*
 * Process-wide static front for one Preferences store backed by the private "settings"
 * SharedPreferences file. init creates the store once, and every other method forwards to it. init
 * must therefore run before any getter, setter, clear or contains; otherwise preferences() returns
 * null and the forwarded call throws NullPointerException. Uri values are kept as strings and
 * parsed back on read.
 */
package com.ralrevex.m4w.ui.preferences;

import android.content.Context;
import android.net.Uri;

public final class PreferenceHelper {
    /**
     * Volatile so that the double-checked locking in init publishes a fully built instance to
     * other threads.
     */
    private static volatile Preferences preferencesInstance;

    private PreferenceHelper() {
    }

    public static void clear() {
        preferences().clear();
    }

    public static boolean contains(String key) {
        return preferences().contains(key);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return preferences().getFloat(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    /**
     * A stored string is rebuilt with Uri.parse; an absent key returns defaultValue instead.
     */
    public static Uri getUri(String key, Uri defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Uri.parse(value);
    }

    public static Preferences init(Context context) {
        // Checked once without the lock and again inside it, so two racing threads create only one
        // store; later calls return the existing instance and ignore their context.
        if (preferencesInstance == null) {
            synchronized (PreferenceHelper.class) {
                if (preferencesInstance == null) {
                    preferencesInstance = Preferences.Impl.newInstance(context.getSharedPreferences("settings", Context.MODE_PRIVATE));
                    preferencesInstance.initAsync();
                }
            }
        }
        return preferencesInstance;
    }

    public static Preferences preferences() {
        return preferencesInstance;
    }

    public static void set(String key, float value) {
        preferences().set(key, value);
    }

    public static void set(String key, int value) {
        preferences().set(key, value);
    }

    public static void set(String key, long value) {
        preferences().set(key, value);
    }

    /**
     * Stores value.toString() so that getUri can rebuild it; a null Uri throws
     * NullPointerException here.
     */
    public static void set(String key, Uri value) {
        set(key, value.toString());
    }

    public static void set(String key, String value) {
        preferences().set(key, value);
    }

    public static void set(String key, boolean value) {
        preferences().set(key, value);
    }
}
