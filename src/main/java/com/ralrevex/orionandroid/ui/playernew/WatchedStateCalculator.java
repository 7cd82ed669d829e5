package com.ralrevex.orionandroid.ui.playernew;

import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;

/**
 * The watched state reported to tracking when playback stops, by the same rules as bookmarks:
 * "Fully watched" once completed, "Partially watched" once watched, else "Not watched".
 */
public final class WatchedStateCalculator {

    private WatchedStateCalculator() {
    }

    public static String getWatchedState(long positionMillis, long durationMillis, long prePaddingMillis) {
        long durationWithoutPadding = durationMillis - prePaddingMillis;
        if (BookMarkKt.isCompleted(positionMillis, durationWithoutPadding, prePaddingMillis)) {
            return "Fully watched";
        }
        if (BookMarkKt.isWatched(positionMillis, durationWithoutPadding, prePaddingMillis)) {
            return "Partially watched";
        }
        return "Not watched";
    }
}
