/*
 * Builds the action set for the title card of a single media item. execute first asks
 * MediaItemDetailsService to refresh the stored item. It then runs one SQL query that joins the
 * item with its listing, channel and provider, and turns the row into ActionDetails with
 * Chromecast support flags. Those are combined with entitlements from
 * MediaItemEntitlementsExecutable. Failures of the refresh and of the entitlement call are
 * swallowed, so the result comes from whatever the local database holds, and it falls back to an
 * empty Actions when no cursor is returned.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.provider.ModelContract
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem
import com.ralrevex.orionandroid.dbentities.provider.Provider
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.interfaces.titlecard.IActions
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.MediaItemEntitlementsExecutable

class MediaItemActionsExecutable(private val mediaItemId: String) : BaseExecutable<IActions>() {
    private companion object {
        /**
         * Selects at most one row: ORDER BY m._id DESC with LIMIT 0, 1 keeps the row with the
         * highest local _id for the given real_id. The LEFT JOINs keep that row even when no
         * listing, channel or provider matches, and the Chromecast columns then read as NULL. The
         * start time falls back from latestBroadcastStartTime to airDate when the former is NULL.
         */
        private val QUERY = "SELECT m.real_id AS MEDIAITEM_ID_AS_STRING," +
                "COALESCE ( m.latestBroadcastStartTime, m.airDate) AS START_TIME," +
                "m.latestBroadcastEndTime AS END_TIME," +
                "m.mediaType AS MEDIA_TYPE," +
                "m.vod_type AS CURRENT_VOD_TYPE," +
                "m.listingId AS LISTING_ID_AS_STRING," +
                "m.currentTvodCount AS TVOD_PRODUCT_COUNT," +
                "c.IS_CHROME_CAST_SUPPORTED_FOR_REPLAY AS CHROME_CAST_SUPPORTED_FOR_REPLAY," +
                "c.IS_CHROME_CAST_SUPPORTED_FOR_STARTOVER AS CHROME_CAST_SUPPORTED_FOR_STARTOVER," +
                "c.IS_CHROME_CAST_SUPPORTED_FOR_LINEAR AS CHROME_CAST_SUPPORTED_FOR_LINEAR," +
                "p.IS_CHROME_CAST_SUPPORTED_FOR_VOD AS CHROME_CAST_SUPPORTED_FOR_VOD," +
                TitleCardInfoModelSql.getVideoStreams(2, TitleCardInfoModelSql.VIDEO_TYPE) +
                " AS VIDEO_STREAM FROM " +
                MediaItem.TABLE +
                " as m LEFT JOIN " +
                Listing.TABLE +
                " AS l ON l.id_as_string = m.listingId LEFT JOIN " +
                Channel.TABLE +
                " AS c ON c.STATION_ID_FROM_CHANNEL = l.stationId LEFT OUTER JOIN " +
                Provider.TABLE +
                " AS p ON m.providerId = p.id WHERE m.real_id = ? ORDER BY m._id DESC LIMIT 0, 1"
    }

    /**
     * Entitlements are optional here: any exception yields null, and Actions is then built without
     * them.
     */
    private fun loadEntitlements(entityId: String): IEntitlementsModel? =
        try {
            MediaItemEntitlementsExecutable(entityId).execute()
        } catch (ignored: Exception) {
            null
        }

    override fun execute(): IActions {
        // Refresh the stored details first; a failed request leaves the cached data in place.
        try {
            MediaItemDetailsService(mediaItemId).loadAndStore()
        } catch (ignored: Exception) {
        }
        // The cursor is closed by use only after the entitlements have been fetched; a null cursor
        // gives an empty Actions from the builder.
        return ContentProvider.core()
            .uri(ModelContract.getSQLQueryUri(QUERY, MediaItem.URI))
            .whereArgs(mediaItemId)
            .cursor()?.use { cursor ->
                Actions.fromActionDetails(
                    ActionDetails.fromCursor(cursor)
                        .setChromeCastSupports(
                            ChromeCastSupports.fromDetails(
                                ChromeCastSupportsDetails.fromTitleCardCursor(cursor)
                            )
                        ).build(),
                    loadEntitlements(mediaItemId)
                )
            } ?: Actions.builder().build()
    }
}
