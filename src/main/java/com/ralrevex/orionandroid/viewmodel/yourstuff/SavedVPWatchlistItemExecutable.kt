/*
 * Builds the watchlist tile for virtual profiles. Dependency injection runs in init, before any
 * execute. execute clears watchlistId, looks up the active profile and loads and stores that
 * profile's watchlist to set watchlistId. It then reads the newest stored entry and builds a
 * bookmark from that same row. The cursor, placed on that row, goes to SavedItem.fromCursorOrNull.
 */
package com.ralrevex.orionandroid.viewmodel.yourstuff

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.DIApplication
import com.ralrevex.orionandroid.dbentities.vp.VPWatchlistEntry
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel
import com.ralrevex.orionandroid.model.yourstuff.SavedType
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel
import com.ralrevex.orionandroid.viewmodel.watchlist.virtual.BaseVPWatchlistExecutable
import com.ralrevex.orionandroid.viewmodel.watchlist.virtual.VPBookmarkWatchedState
import com.ralrevex.orionandroid.viewmodel.watchlist.virtual.VPWatchlistItemType
import com.ralrevex.orionandroid.viewmodel.watchlist.virtual.VPWatchlistService

/**
 * The watchlist tile of the saved section for the active profile: the entry added last, with its
 * view state as its bookmark. Null without an active profile or entries. A change of the watchlist
 * or of the profile loads it again for the subscribers.
 */
class SavedVPWatchlistItemExecutable : BaseVPWatchlistExecutable<ISavedModel.ISavedItem>() {

    init {
        DIApplication.mBaseComponent.inject(this)
    }

    override fun execute(): ISavedModel.ISavedItem? {
        // Cleared first, so a run with no active profile leaves no watchlist id from an earlier
        // run.
        watchlistId = null
        val profile = activeVirtualProfileHolder.activeProfileModel ?: return null
        // The service is built from the profile's id and its shared flag.
        watchlistId = VPWatchlistService(profile.profileId, profile.isSharedProfile).loadAndStore().watchlistId
        // The query takes no arguments and has no WHERE, so it returns the row with the latest
        // ADDED_DATE in the whole table.
        val cursor = ContentProvider.readableConnection().rawQuery(SQL, null)
        // An empty cursor, or one that cannot reach its first row, is closed here and gives null;
        // otherwise the cursor is passed on open, on its first row.
        if (CursorUtils.isEmpty(cursor) || !cursor.moveToFirst()) {
            CursorUtils.close(cursor)
            return null
        }
        // VIEWED_STATE and BOOKMARK are selected without aliases, so they are read under their own
        // column names.
        val viewedState = CursorUtils.getString(VPWatchlistEntry.VIEWED_STATE, cursor)
        // The item id is the MEDIA_ITEM_ID alias, which holds the most relevant episode. A
        // BOOKMARK of 45 gives an offset of 45000, and a null gives 0.
        val bookmark = BookmarkModel.getEmptyBookmarkBuilder()
                .setItemId(CursorUtils.getString("MEDIA_ITEM_ID", cursor))
                .setCompleted(VPBookmarkWatchedState.FULLY_WATCHED.state == viewedState)
                .setWatched(VPBookmarkWatchedState.PARTIALLY_WATCHED.state == viewedState)
                .setOffset(CursorUtils.getLong(VPWatchlistEntry.BOOKMARK, cursor, 0L) * 1000L)
                .build()
        return SavedItem.fromCursorOrNull(cursor, SavedType.WATCHLIST, bookmark)
    }

    private companion object {
        /**
         * IS_SERIES and IS_REPLAY are 1 or 0 from comparing TYPE with the item type names.
         * START_TIME and LATEST_START_TIME both hold the earliest broadcast start.
         */
        val SQL = "SELECT ${VPWatchlistEntry.MOST_RELEVANT_EPISODE} AS MEDIA_ITEM_ID, ${VPWatchlistEntry.LISTING_ID} AS LISTING_ID, " +
                "${VPWatchlistEntry.SERIES_ID} AS MEDIA_GROUP_ID, ${VPWatchlistEntry.TITLE} AS TITLE, " +
                "${VPWatchlistEntry.IMAGE_URL_PORTRAIT} AS IMAGE_URL_PORTRAIT, ${VPWatchlistEntry.DURATION_IN_SECONDS} * 1000 AS DURATION, " +
                "${VPWatchlistEntry.IS_ADULT} AS IS_ADULT, ${VPWatchlistEntry.TYPE} = '${VPWatchlistItemType.SERIES.type}' AS IS_SERIES, " +
                "${VPWatchlistEntry.TYPE} = '${VPWatchlistItemType.REPLAY.type}' AS IS_REPLAY, ${VPWatchlistEntry.CHANNEL_ID} AS CHANNEL_ID, " +
                "${VPWatchlistEntry.EARLIEST_BROADCAST_START_TIME} AS START_TIME, ${VPWatchlistEntry.EARLIEST_BROADCAST_START_TIME} AS LATEST_START_TIME, " +
                "${VPWatchlistEntry.EXPIRATION_DATE} AS EXPIRATION, " +
                "${VPWatchlistEntry.EPISODE_NUMBER} AS EPISODE_NUMBER, ${VPWatchlistEntry.SEASON_NUMBER} AS SEASON_NUMBER, " +
                "${VPWatchlistEntry.VIEWED_STATE}, ${VPWatchlistEntry.BOOKMARK} FROM ${VPWatchlistEntry.TABLE} " +
                "ORDER BY ${VPWatchlistEntry.ADDED_DATE} DESC LIMIT 1"
    }
}
