/*
 * One watchlist entry, either built directly or made from a legacy query row by fromCursor.
 * fromCursor reads each column through readers that accept a missing column or NULL. From the row
 * it works out whether the entry is a series or a single item and whether a replay is available.
 * Fields the legacy queries lack are filled with null, 0, false or an empty string. Progress and
 * watched state can be changed afterwards through the update methods, which return copies.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist

import android.database.Cursor

import com.ralrevex.orionandroid.bookmarks.extensions.getProgress
import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.viewmodel.rented.IRentedItem

/**
 * One entry of the watchlist. The update methods return a changed copy and leave this item as it
 * is.
 */
data class WatchListItem(
        override val durationInMillis: Long?,
        override val stationRecordingPaddingInMillis: Long?,
        override val startTime: Long?,
        override val endTime: Long?,
        override val isReplay: Boolean,
        override val isSingleItem: Boolean,
        override val mediaItemId: String?,
        override val listingId: String?,
        override val realId: String?,
        override val recordingId: String?,
        val productType: String?,
        override val isSeries: Boolean,
        override val title: String?,
        override val episodesCount: Int,
        override val expirationTime: Long?,
        override val providerTitle: String?,
        override val logo: String?,
        override val isAdult: Boolean,
        override val imageUrlPortrait: String?,
        override val position: Int,
        override var isWatched: Boolean,
        override val progressPercent: Int,
        override val isTvod: Boolean,
        override val id: String?,
        override val isAvailable: Boolean,
        override val rentPrice: String,
        override val entitlementEnd: Long,
        override val showName: String?,
        override var rentedItem: IRentedItem?,
        val mediaGroupId: String?
) : IWatchListItem {

    /**
     * The copy differs only in the named value; every other field, including the vars isWatched
     * and rentedItem, carries over.
     */
    override fun updateProgressPercent(progressPercent: Int): IWatchListItem = copy(progressPercent = progressPercent)

    override fun updateWatchedState(isWatched: Boolean): IWatchListItem = copy(isWatched = isWatched)

    override fun updateRentedItem(rentedItem: IRentedItem?): IWatchListItem = copy(rentedItem = rentedItem)

    companion object {

        /**
         * The bookmark's progress in percent of the duration; 0 without a bookmark or a duration.
         */
        @JvmStatic
        fun calculateProgressPercent(durationInMillis: Long?, stationRecordingPaddingInMillis: Long?, bookmark: IBookmark?): Int =
                bookmark.getProgress(durationInMillis ?: 0, stationRecordingPaddingInMillis ?: 0)

        /**
         * The row of a legacy watchlist query (see WatchListCursorIndexHolder). A media group with
         * episodes is a series, anything else a single item; a replay is available while the replay
         * rule shows its replay icon.
         */
        @JvmStatic
        fun fromCursor(cursor: Cursor, holder: WatchListCursorIndexHolder, listingReplayRule: Lazy<IListingReplayRule>): IWatchListItem {
            // A NULL or absent EPISODES_COUNT counts as 0, so the entry becomes a single item.
            val episodesCount = cursor.intAt(holder.episodesCount) ?: 0
            // intAt gives null for a NULL or missing flag, and null == 1 is false, so such a row
            // is not a replay.
            val isReplay = cursor.intAt(holder.isReplay) == 1
            val startTime = cursor.longAt(holder.startTime)
            val endTime = cursor.longAt(holder.endTime)
            val realId = cursor.stringAt(holder.realId)
            // A non-replay row is available without consulting the rule, so the Lazy is resolved
            // only once a replay row is read. For a replay, the rule gets false first, then the
            // station's replay flag, the listing's repeatable flag, the start and end times and
            // the three availability values; a missing value is passed as null.
            val isAvailable = !isReplay || listingReplayRule.value.displayReplayIcon(false,
                    cursor.intAt(holder.replayTvEnabled) == 1, cursor.intAt(holder.isRepeatable) == 1, startTime, endTime,
                    cursor.longAt(holder.replayAvailability), cursor.longAt(holder.startoverAvailability),
                    cursor.longAt(holder.vosdalAvailability))
            // The arguments follow the constructor order. Recording id, product type, provider
            // title, logo, show name and rented item are null; isWatched is false, progress 0,
            // TVOD false, rent price empty and entitlement end 0. realId is also used as id.
            // Example: EPISODES_COUNT 3 gives isSingleItem false and isSeries true.
            return WatchListItem(cursor.longAt(holder.duration), cursor.longAt(holder.padding), startTime, endTime, isReplay,
                    episodesCount == 0, cursor.stringAt(holder.mediaItemId), cursor.stringAt(holder.listingId), realId, null,
                    null, episodesCount > 0, cursor.stringAt(holder.title), episodesCount, cursor.longAt(holder.expiration),
                    null, null, cursor.intAt(holder.isAdult) == 1, cursor.stringAt(holder.imageUrlPortrait),
                    cursor.intAt(holder.position) ?: 0, false, 0, false, realId, isAvailable, "", 0L, null, null,
                    cursor.stringAt(holder.mediaGroupId))
        }

        // An absent alias (index -1) and an SQL NULL both become null instead of a cursor default,
        // leaving the fallback to the caller.
        private fun Cursor.stringAt(index: Int): String? = if (index < 0 || isNull(index)) null else getString(index)

        private fun Cursor.longAt(index: Int): Long? = if (index < 0 || isNull(index)) null else getLong(index)

        private fun Cursor.intAt(index: Int): Int? = if (index < 0 || isNull(index)) null else getInt(index)
    }
}
