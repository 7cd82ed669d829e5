/*
 * Wraps one SharedPreferences behind typed getters and setters. Impl forwards each call to it
 * unchanged. Every write is a one-key edit committed with apply, which updates memory at once and
 * writes the disk in the background. Instances come only from Impl.newInstance, because the
 * constructor is private.
 */
package com.ralrevex.m4w.ui.preferences;

import android.content.SharedPreferences;

/**
 * Typed access to one SharedPreferences file; PreferenceHelper holds the instance.
 */
public interface Preferences {

    /**
     * Starts reading the file in the background, so the first get does not wait on the disk.
     */
    void initAsync();

    /**
     * Removes every key in the file.
     */
    void clear();

    boolean contains(String key);

    /**
     * Each getter returns the default when the key is absent, and throws ClassCastException when
     * the key holds another type.
     */
    boolean getBoolean(String key, boolean defaultValue);

    float getFloat(String key, float defaultValue);

    int getInt(String key, int defaultValue);

    long getLong(String key, long defaultValue);

    String getString(String key, String defaultValue);

    /**
     * The overload picks the stored type. For example, set("count", 3) stores an int, so a later
     * getLong("count", 0) throws ClassCastException.
     */
    void set(String key, boolean value);

    void set(String key, float value);

    void set(String key, int value);

    void set(String key, long value);

    /**
     * As with putString, a null value removes the key.
     */
    void set(String key, String value);

    final class Impl implements Preferences {

        private final SharedPreferences mPreferences;

        private Impl(SharedPreferences preferences) {
            mPreferences = preferences;
        }

        public static Preferences newInstance(SharedPreferences preferences) {
            return new Impl(preferences);
        }

        @Override
        public void initAsync() {
            // getAll makes SharedPreferences load the file; the result is discarded. Each call
            // starts a new thread.
            new Thread(mPreferences::getAll, "Preferences.initAsync").start();
        }

        @Override
        public void clear() {
            // Also asynchronous; contains may still answer from memory immediately.
            mPreferences.edit().clear().apply();
        }

        @Override
        public boolean contains(String key) {
            return mPreferences.contains(key);
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return mPreferences.getBoolean(key, defaultValue);
        }

        @Override
        public float getFloat(String key, float defaultValue) {
            return mPreferences.getFloat(key, defaultValue);
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return mPreferences.getInt(key, defaultValue);
        }

        @Override
        public long getLong(String key, long defaultValue) {
            return mPreferences.getLong(key, defaultValue);
        }

        @Override
        public String getString(String key, String defaultValue) {
            return mPreferences.getString(key, defaultValue);
        }

        @Override
        public void set(String key, boolean value) {
            mPreferences.edit().putBoolean(key, value).apply();
        }

        @Override
        public void set(String key, float value) {
            mPreferences.edit().putFloat(key, value).apply();
        }

        @Override
        public void set(String key, int value) {
            mPreferences.edit().putInt(key, value).apply();
        }

        @Override
        public void set(String key, long value) {
            mPreferences.edit().putLong(key, value).apply();
        }

        @Override
        public void set(String key, String value) {
            mPreferences.edit().putString(key, value).apply();
        }
    }
}
