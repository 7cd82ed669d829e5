/*
 * Measures elapsed wall-clock milliseconds per string id: start stores the current time under the
 * id in one static map shared by all callers, and end subtracts that stored time from the current
 * time. Entries are never removed, so a later end on the same id measures from the same start.
 */
package com.ralrevex.horizon.ui.graphics.util;

import java.util.HashMap;
import java.util.Map;

public class Timer {

    private static final String TAG = Timer.class.getSimpleName();

    private static final Map<String, Long> startTimes = new HashMap<>();
    private static boolean loggingEnabled = false;

    public static void divider() {
    }

    /**
     * Requires an earlier start with the same id, because subtracting from a null Long throws. For
     * example, a start at 1000 ms and an end at 1250 ms return 250.
     */
    public static long end(final String stopWatchId) {
        final Long startTime = startTimes.get(stopWatchId);
        final long result = System.currentTimeMillis() - startTime;
        if (loggingEnabled) {
            String.format("Timer : %s : ~%d ms", stopWatchId, result);
            divider();
        }
        return result;
    }

    public static void log(final Object message) {
        if (loggingEnabled) {
            String.format("Timer : %s", message);
        }
    }

    public static void start(final String stopWatchId) {
        startTimes.put(stopWatchId, System.currentTimeMillis());
    }
}
