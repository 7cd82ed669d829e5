/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: a preference file loaded and cleared off the calling thread.
 */
package by.istin.android.xcore.preference;

import android.content.SharedPreferences;

public interface Preferences {

    /**
     * Starts reading the file in the background, so the first get does not wait on the disk.
     */
    void initAsync();

    /**
     * Removes every value; the file is written in the background.
     */
    void clearAsync();

    long getLong(String key, long defaultValue);

    void set(String key, long value);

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
            new Thread(mPreferences::getAll, "Preferences.initAsync").start();
        }

        @Override
        public void clearAsync() {
            mPreferences.edit().clear().apply();
        }

        @Override
        public long getLong(String key, long defaultValue) {
            return mPreferences.getLong(key, defaultValue);
        }

        @Override
        public void set(String key, long value) {
            mPreferences.edit().putLong(key, value).apply();
        }
    }
}
