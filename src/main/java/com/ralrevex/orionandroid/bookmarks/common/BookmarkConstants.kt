/*
 * Thresholds the bookmark functions use to classify playback as watched or completed.
 */
package com.ralrevex.orionandroid.bookmarks.common

object BookmarkConstants {
    /**
     * 10 × 60 × 1000 = 600000 ms, which is ten minutes. The completed-state end margin reuses this
     * value.
     */
    const val MIN_DURATION_FOR_WATCHED_STATE: Long = 10L * 60L * 1000
    const val MIN_DURATION_TO_THE_END_FOR_COMPLETED_STATE: Long = MIN_DURATION_FOR_WATCHED_STATE
    const val MIN_OFFSET_FOR_WATCHED_STATE: Long = 3L * 60L * 1000
    const val MIN_PERCENTAGE_FOR_WATCHED_STATE: Float = 0.1f
    const val MIN_PERCENTAGE_FOR_COMPLETED_STATE: Float = 0.9f
}
