/*
 * Detects calls that come too quickly after the previous one, by comparing wall-clock time with
 * the last call.
 */
package com.ralrevex.orionandroid.ui.base.helper;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.R;

@Deprecated
public final class MonkeyHelper {
    private static long lastCallTime;
    /**
     * Read from resources when the class loads, so ContextHolder must already hold a context.
     */
    public static final long DEFAULT_DELAY = ContextHolder.get().getResources()
            .getInteger(R.integer.config_mediumAnimTime);

    private MonkeyHelper() {
    }

    public static boolean isMonkey() {
        return isMonkey(DEFAULT_DELAY);
    }

    /**
     * Every call records its own time, so rapid calls keep returning true. With a delay of 400,
     * calls at 1000 and 1300 ms give true on the second call.
     */
    public static boolean isMonkey(long delay) {
        long currentTime = System.currentTimeMillis();
        boolean result = (currentTime - lastCallTime) < delay;
        lastCallTime = currentTime;
        return result;
    }
}
