/*
 * Turns a bookmark's saved offset into a start position and a progress percentage, and classifies
 * a live playback position as watched or completed against the BookmarkConstants thresholds. The
 * two offset functions handle station recording padding in matching ways: in every branch, the
 * offset getProgress uses equals getStartPosition's result minus the padding.
 */
package com.ralrevex.orionandroid.bookmarks.extensions

import com.ralrevex.orionandroid.bookmarks.common.BookmarkConstants.MIN_DURATION_FOR_WATCHED_STATE
import com.ralrevex.orionandroid.bookmarks.common.BookmarkConstants.MIN_DURATION_TO_THE_END_FOR_COMPLETED_STATE
import com.ralrevex.orionandroid.bookmarks.common.BookmarkConstants.MIN_OFFSET_FOR_WATCHED_STATE
import com.ralrevex.orionandroid.bookmarks.common.BookmarkConstants.MIN_PERCENTAGE_FOR_COMPLETED_STATE
import com.ralrevex.orionandroid.bookmarks.common.BookmarkConstants.MIN_PERCENTAGE_FOR_WATCHED_STATE
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.bookmarks.IBookmark

import kotlin.math.max
import kotlin.math.min

/**
 * Two nulls count as the same, a single null does not, and two non-null bookmarks are compared
 * with equals.
 */
fun IBookmark?.isBookmarksTheSame(bookMark: IBookmark?): Boolean {
    return when {
        this == null && bookMark == null -> true
        this == null || bookMark == null -> false
        else -> this == bookMark
    }
}

fun IBookmark?.getStartPosition(stationRecordingPaddingInMillis: Long): Long {
    return when {
        this == null || this.isCompleted -> stationRecordingPaddingInMillis
        this.isWatched -> {
            // For a watched bookmark, the offset is used as is when type is 1 and the user is not
            // OBO, and the padding is added otherwise. Example: offset 120000 with padding 60000
            // gives 120000 in the first case and 180000 in the second. Null, completed and
            // unwatched bookmarks start at the padding.
            val offset = if (type == 1 && !HorizonConfig.getInstance().isOboUser) {
                this.offset
            } else {
                this.offset + stationRecordingPaddingInMillis
            }
            offset
        }
        else -> stationRecordingPaddingInMillis
    }
}

/**
 * Watched progress of the bookmark in percent.
 */
fun IBookmark?.getProgress(durationWithoutPaddingMillis: Long, stationRecordingPaddingInMillis: Long): Int {
    return when {
        this == null || durationWithoutPaddingMillis <= 0 -> 0
        this.isCompleted -> 100
        this.isWatched -> {
            // This mirrors getStartPosition: the padding is subtracted where that function leaves
            // the offset alone, and the raw offset is used where it adds the padding.
            val offset = if (type == 1 && !HorizonConfig.getInstance().isOboUser) {
                this.offset - stationRecordingPaddingInMillis
            } else {
                this.offset
            }
            // The offset is multiplied by 100 as a Long before dividing, and toInt truncates the
            // result. Example: 900000 in a 3600000 duration gives 25. An offset below the padding
            // gives a negative value, which max raises to 0.
            val progress = (offset * 100).toDouble() / durationWithoutPaddingMillis
            max(0, progress.toInt())
        }
        else -> 0
    }
}

fun isWatched(currentPositionMillis: Long, itemDurationWithoutPaddingMillis: Long, prePaddingMillis: Long): Boolean {
    // Items shorter than ten minutes are never watched. Otherwise the position past the
    // pre-padding must exceed the smaller of 10% of the duration and three minutes. Example:
    // 3600000 gives min(360000, 180000) = 180000, while 1200000 gives 120000.
    return itemDurationWithoutPaddingMillis >= MIN_DURATION_FOR_WATCHED_STATE &&
            (currentPositionMillis - prePaddingMillis) > min(itemDurationWithoutPaddingMillis * MIN_PERCENTAGE_FOR_WATCHED_STATE, MIN_OFFSET_FOR_WATCHED_STATE.toFloat())
}

fun isCompleted(currentPositionMillis: Long, itemDurationWithoutPaddingMillis: Long, prePaddingMillis: Long): Boolean {
    val position = currentPositionMillis - prePaddingMillis
    // Short items count as completed once the position reaches three minutes (inclusive). Longer
    // items must pass the later of 90% of the duration and the duration minus ten minutes.
    // Example: 3600000 gives max(3240000, 3000000) = 3240000, while 7200000 gives max(6480000,
    // 6600000) = 6600000.
    return if (itemDurationWithoutPaddingMillis < MIN_DURATION_FOR_WATCHED_STATE) {
        position >= MIN_OFFSET_FOR_WATCHED_STATE
    } else {
        val finish = max((itemDurationWithoutPaddingMillis * MIN_PERCENTAGE_FOR_COMPLETED_STATE),
                (itemDurationWithoutPaddingMillis - MIN_DURATION_TO_THE_END_FOR_COMPLETED_STATE).toFloat())
        position > finish
    }
}
