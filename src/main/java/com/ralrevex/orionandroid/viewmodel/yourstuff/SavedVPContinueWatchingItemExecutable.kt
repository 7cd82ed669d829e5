/*
 * Builds the continue watching tile for virtual profiles. loadAndStore fetches the items, the
 * first row's id and view state become a bookmark, and the same id is then read back from the
 * stored table with SQL. The result and the bookmark go to SavedItem.fromCursorOrNull. The
 * executable also watches VPViewStateBookmark.URI, and each change there runs execute again and
 * pushes its outcome to subscribers.
 */
package com.ralrevex.orionandroid.viewmodel.yourstuff

import android.net.Uri

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.model.yourstuff.ISavedModel
import com.ralrevex.orionandroid.model.yourstuff.SavedType
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel
import com.ralrevex.orionandroid.viewmodel.continuewatching.virtual.BaseVPExecutable
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.model.VPViewStateBookmark
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching.VPContinueWatching
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching.VPContinueWatchingService

/**
 * The continue watching tile of the saved section for the active profile: the first item of the
 * continue watching service, with its view state as its bookmark. Null without an active profile
 * or items. A change of the view-state bookmarks loads it again for the subscribers.
 */
class SavedVPContinueWatchingItemExecutable : BaseVPExecutable<ISavedModel.ISavedItem>() {

    override fun execute(): ISavedModel.ISavedItem? {
        // A null or empty result from the service ends the run with null. The first row is taken
        // in whatever order the service returns.
        val first = VPContinueWatchingService().loadAndStore()?.firstOrNull() ?: return null
        // Without an id neither the bookmark nor the lookup can be made, so the run stops with
        // null.
        val id = first.getAsString(VPContinueWatching.ID) ?: return null
        val viewState = first.getAsString(VPContinueWatching.VIEW_STATE)
        // The constants sit on the left of the == checks, so a null view state sets neither flag,
        // and a state that matches neither constant leaves both false. BOOKMARK is multiplied by
        // 1000 to give the offset, with null read as 0: a BOOKMARK of 90 gives an offset of 90000.
        val bookmark = BookmarkModel.getEmptyBookmarkBuilder()
                .setItemId(id)
                .setCompleted(BookmarkModel.FULLY_WATCHED == viewState)
                .setWatched(BookmarkModel.PARTIALLY_WATCHED == viewState)
                .setOffset((first.getAsLong(VPContinueWatching.BOOKMARK) ?: 0L) * 1000L)
                .build()
        // The row is read again from the local table by id, through the SQL aliases that
        // SavedItem.fromCursorOrNull expects.
        val cursor = ContentProvider.readableConnection().rawQuery(SQL, arrayOf(id))
        return SavedItem.fromCursorOrNull(cursor, SavedType.CONTINUE_WATCHING, bookmark)
    }

    override fun getObservableUris(): List<Uri> = listOf(VPViewStateBookmark.URI)

    /**
     * A failure in execute is passed to subscribers as an error instead of leaving this callback.
     */
    override fun handleUpdate(selfChange: Boolean, uri: Uri?) {
        try {
            sendResultToSubscribers(execute())
        } catch (e: Exception) {
            sendErrorToSubscribers(e)
        }
    }

    private companion object {
        /**
         * Null start, end and entitlement values become 0. LATEST_START_TIME repeats the start
         * time. The episode count and the recording padding are fixed at 0, and IS_REPLAY is 1
         * only when CONTENT_TYPE is 'replay'. DURATION is multiplied by 1000.
         */
        val SQL = "SELECT ${VPContinueWatching.TITLE_ID} AS MEDIA_ITEM_ID, ${VPContinueWatching.LISTING_ID} AS LISTING_ID, " +
                "${VPContinueWatching.NAME} AS TITLE, ${VPContinueWatching.SHOW_NAME} AS SECONDARY_TITLE, " +
                "${VPContinueWatching.DURATION} * 1000 AS DURATION, IFNULL(${VPContinueWatching.START_TIME}, 0) AS START_TIME, " +
                "IFNULL(${VPContinueWatching.END_TIME}, 0) AS END_TIME, ${VPContinueWatching.CHANNEL_ID} AS CHANNEL_ID, " +
                "${VPContinueWatching.SHOW_ID} AS MEDIA_GROUP_ID, ${VPContinueWatching.SEASON_NUMBER} AS SEASON_NUMBER, " +
                "${VPContinueWatching.EPISODE_NUMBER} AS EPISODE_NUMBER, IFNULL(${VPContinueWatching.START_TIME}, 0) AS LATEST_START_TIME, " +
                "IFNULL(${VPContinueWatching.ENTITLEMENT_END}, 0) AS EXPIRATION, 0 AS EPISODE_COUNT_IN_SERIES, 0 AS STATION_RECORDING_PADDING_IN_MILLIS, " +
                "${VPContinueWatching.CONTENT_TYPE} = 'replay' AS IS_REPLAY FROM ${VPContinueWatching.TABLE} WHERE ${VPContinueWatching.ID} = ? LIMIT 1"
    }
}
