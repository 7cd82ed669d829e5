/*
 * Turns a bookmark's offset in milliseconds into a zero-padded clock string, with hours only when
 * non-zero and minutes and seconds always.
 */
package com.ralrevex.horizon.ui.formatter.titlecard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;

public class BookmarkFormatter {

    private static String formatTimeUnit(long value, String suffix) {
        return (value < 10 ? '0' + String.valueOf(value) : String.valueOf(value)) + suffix;
    }

    public String formatPosition(@NonNull IBookmark bookmark,
                                 @Nullable Integer bookmarkMillisAdjustment) {
        int rectifierMillis = bookmarkMillisAdjustment == null ? 0 : bookmarkMillisAdjustment;

        long totalSeconds = bookmark.getOffset() / 1000;
        // When isOboUser is false, the adjustment is subtracted before converting to seconds;
        // otherwise the raw offset is used.
        if (!HorizonConfig.getInstance().isOboUser()) {
            totalSeconds = (bookmark.getOffset() - (long) rectifierMillis) / 1000;
        }
        // Offsets under one second, or pulled to zero or below by the adjustment, give an empty
        // string.
        if (totalSeconds <= 0) {
            return "";
        }

        // Example: 3,725,000 ms gives 3725 s, which is 1 hour, 2 minutes and 5 seconds, formatted
        // as 01:02:05; 125 s gives 02:05.
        long hours = totalSeconds / 3600;
        //The design for hours is optional so only the ones after the first digits are written e.g. 11:25
        String hh = hours > 0 ? formatTimeUnit(hours, ":") : "";
        long rest = totalSeconds % 3600;
        String mm = formatTimeUnit(rest / 60, ":");
        String ss = formatTimeUnit(rest % 60, "");

        return hh + mm + ss;
    }
}
