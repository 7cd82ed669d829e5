/*
 * Builds the action menu for an on-demand media item by filling in the hooks of the base
 * executable. getDetailsCursor first tries to refresh the item's stored details, then runs one SQL
 * query over the media item table, keyed by the id. The returned cursor supplies the adult flag in
 * createDetailedActionMenuModel and the availability text in getAvailability. Entitlements are
 * fetched separately and turn into null on failure, and the recording summary is always null.
 */
package com.ralrevex.orionandroid.actionmenu.executable

import android.database.Cursor
import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.model.CursorModel
import by.istin.android.xcore.provider.ModelContract
import com.ralrevex.orionandroid.actionmenu.model.ActionMenuModel
import com.ralrevex.orionandroid.cursors.VideosCursor
import com.ralrevex.orionandroid.dbentities.category.Category
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem
import com.ralrevex.orionandroid.dbentities.provider.Provider
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.interfaces.titlecard.IActions
import com.ralrevex.orionandroid.tracking.utils.isFuture
import com.ralrevex.orionandroid.tracking.utils.isLive
import com.ralrevex.orionandroid.viewmodel.formatter.availability.AvailabilityFormatter
import com.ralrevex.orionandroid.viewmodel.formatter.availability.AvailabilityFormatterParams
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql
import com.ralrevex.orionandroid.viewmodel.titlecard.details.MediaItemDetailsService
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.MediaItemEntitlementsExecutable

/**
 * The action menu model of an on-demand media item, read from its stored details after refreshing
 * them. Media items have no network recording.
 */
class MediaItemActionMenuModelExecutable(mediaItemId: String) : BaseActionMenuModelExecutable(mediaItemId) {

    /**
     * The aliases given in QUERY are the column names that the getters below read: IS_ADULT,
     * START_TIME, END_TIME, EXPIRATION_DATE, LISTING_ID_AS_STRING and CURRENT_VOD_TYPE. Renaming
     * an alias means renaming the matching read too.
     */
    private companion object {
        /**
         * Several rows can share a real_id; only the one with the highest _id is read. The times
         * are 0 where an on-demand item has none, as the airing date's formatter takes them unboxed.
         */
        private val QUERY = "SELECT m.real_id AS MEDIAITEM_ID_AS_STRING," +
                "COALESCE ( m.latestBroadcastStartTime, m.airDate, 0) AS START_TIME," +
                "IFNULL(m.latestBroadcastEndTime, 0) AS END_TIME," +
                "m.mediaType AS MEDIA_TYPE," +
                "m.vod_type AS CURRENT_VOD_TYPE," +
                "m.listingId AS LISTING_ID_AS_STRING," +
                "m.currentTvodCount AS TVOD_PRODUCT_COUNT," +
                "m.year AS YEAR_OF_PRODUCTION," +
                "m.duration AS DURATION," +
                "m.seriesNumber AS SERIES_NUMBER," +
                "m.seriesEpisodeNumber AS SERIES_EPISODE_NUMBER," +
                "m.expirationDate AS EXPIRATION_DATE," +
                "m.isAdult AS IS_ADULT," +
                TitleCardInfoModelSql.getVideoStreams(2, TitleCardInfoModelSql.VIDEO_TYPE) + " AS VIDEO_STREAM," +
                VideosCursor.getSqlJoinedGenres(Category.MEDIA_ITEM_ID, "m._id") + "," +
                "(SELECT p.PROVIDER_LOGO FROM " + Provider.TABLE + " AS p WHERE p.id = m.providerId LIMIT 1) AS LOGO" +
                " FROM " + MediaItem.TABLE + " AS m WHERE m.real_id = ? ORDER BY m._id DESC LIMIT 0, 1"
    }

    /**
     * The value 1 is the on-demand type, as ActionMenuModel uses it; 0 is the type for listings.
     */
    override val titleCardType: Int = 1

    override fun createDetailedActionMenuModel(commonActionModel: ActionMenuModel, cursor: CursorModel): ActionMenuModel {
        // Only isAdult is changed, and copy keeps every other field of the common model. A NULL
        // column gives false, which matches the model's default.
        return commonActionModel.copy(isAdult = cursor.getBooleanOrNull("IS_ADULT") ?: false)
    }

    override fun getAvailability(actions: IActions, cursor: Cursor, ndvrRecordingSummary: INdvrRecordingSummary?): String? {
        // The 0 fallbacks match what the query already coalesces to. For example, an item with
        // only an airDate gets START_TIME equal to that airDate and END_TIME equal to 0.
        val startTime = cursor.getLongOrNull("START_TIME") ?: 0L
        val endTime = cursor.getLongOrNull("END_TIME") ?: 0L
        // The live and future flags are worked out from these two times. The expiration date,
        // listing id and VOD type stay nullable and are passed on exactly as read.
        val params = AvailabilityFormatterParams(actions, startTime, isLive(startTime, endTime), isFuture(startTime),
            expirationDate = cursor.getLongOrNull("EXPIRATION_DATE"),
            listingIdAsString = cursor.getStringOrNull("LISTING_ID_AS_STRING"),
            currentVodType = cursor.getStringOrNull("CURRENT_VOD_TYPE"))
        return AvailabilityFormatter().formatAvailability(params)
    }

    override suspend fun getDetailsCursor(): CursorModel? {
        try {
            // The refresh has to come before the query so that the query reads the updated rows,
            // not the older stored copy.
            MediaItemDetailsService(id).loadAndStore()
        } catch (e: Exception) {
            // a failed refresh still lets the stored details be read below
        }
        // whereArgs binds the id to the query's single placeholder on real_id.
        return ContentProvider.core()
            .uri(ModelContract.getSQLQueryUri(QUERY, MediaItem.URI))
            .whereArgs(id)
            .cursor()
    }

    /**
     * A failed lookup gives null, so the menu is still built without entitlements.
     */
    override suspend fun getEntitlements(): IEntitlementsModel? =
        try {
            MediaItemEntitlementsExecutable(id).execute()
        } catch (e: Exception) {
            null
        }

    /**
     * getAvailability in this class never uses the summary it is given, so a null summary changes
     * nothing there.
     */
    override suspend fun getNdvrRecordingSummary(): INdvrRecordingSummary? = null
}
