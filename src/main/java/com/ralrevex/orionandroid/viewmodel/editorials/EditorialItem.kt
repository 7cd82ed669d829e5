/*
 * Maps one row of the editorial media group query into an immutable item, merging in the latest
 * bookmark for watched state and progress. Absent text columns become an empty string or null, and
 * absent numbers become zero.
 */
package com.ralrevex.orionandroid.viewmodel.editorials

import android.database.Cursor
import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder
import com.ralrevex.orionandroid.extensions.getIntOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull

/**
 * One media group of an editorial, read from a row of [EditorialQueries.query].
 */
data class EditorialItem(
    override val realId: String,
    override val title: String,
    override val imagePortrait: String?,
    override val episodePoster: String?,
    override val isAdult: Boolean,
    override val isWatched: Boolean,
    override val progressPercent: Int,
    override val isSeries: Boolean,
    override val episodeCount: Int
) : IEditorialModel.IEditorialItem {

    companion object {

        /**
         * The watched state and progress come from the latest bookmark of the media group; the
         * duration column is in seconds, the bookmark's offset in milliseconds.
         */
        @JvmStatic
        fun fromCursor(cursor: Cursor, latestBookmarksHolder: ILatestBookmarksHolder): EditorialItem {
            // A missing real_id becomes "", and that is also the key used for the bookmark lookup.
            val realId = cursor.getStringOrNull("real_id") ?: ""
            val bookmark = latestBookmarksHolder.getBookmarkByMediaGroupId(realId)
            // Multiplying by 1000L makes the product a Long, so long durations cannot overflow
            // Int.
            val durationMs = (cursor.getIntOrNull("duration") ?: 0) * 1000L
            // Progress is offset times 100 over duration, capped at 100 and truncated. An offset
            // of 1,800,000 ms on 3600 s (3,600,000 ms) gives 50. No bookmark, or a duration of 0,
            // gives 0 and avoids division by zero.
            val progress = if (bookmark == null || durationMs <= 0) 0
            else (bookmark.offset * 100 / durationMs).coerceAtMost(100).toInt()
            val episodeCount = cursor.getIntOrNull("currentChildMediaTypeCounts_Episode") ?: 0
            // A row counts as a series when groupType is "series" in any letter case or when it
            // has at least one episode. isAdult holds only for the value 1.
            return EditorialItem(
                realId = realId,
                title = cursor.getStringOrNull("title") ?: "",
                imagePortrait = cursor.getStringOrNull("IMAGE_URL_PORTRAIT"),
                episodePoster = cursor.getStringOrNull("IMAGE"),
                isAdult = cursor.getIntOrNull("isAdult") == 1,
                isWatched = bookmark?.isWatched ?: false,
                progressPercent = progress,
                isSeries = cursor.getStringOrNull("groupType").equals("series", true) || episodeCount > 0,
                episodeCount = episodeCount
            )
        }
    }
}
