/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: typed access to the application's default shared preferences.
 */
package by.istin.android.xcore.preference;

import android.content.Context;
import android.content.SharedPreferences;

import by.istin.android.xcore.ContextHolder;

public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    private static SharedPreferences preferences() {
        Context context = ContextHolder.get();
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defaultValue) {
        return preferences().getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return preferences().getLong(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return preferences().getFloat(key, defaultValue);
    }

    public static void set(String key, String value) {
        preferences().edit().putString(key, value).apply();
    }

    public static void set(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }

    public static void set(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    public static void set(String key, long value) {
        preferences().edit().putLong(key, value).apply();
    }

    public static void set(String key, float value) {
        preferences().edit().putFloat(key, value).apply();
    }
}
