/*
 * Supplies the listing variant of the action menu model. Before querying, it refreshes the stored
 * listing details and ignores any failure. It then reads the stored details through a
 * content-provider SQL query filtered by the id. Entitlements are fetched for this one id. The
 * recording summary is fetched only when the "recordings" permission is held. The availability
 * text is built from the cursor's time and replay columns, and the detailed model adds the adult
 * flag and the station title.
 */
package com.ralrevex.orionandroid.actionmenu.executable

import android.database.Cursor
import android.net.Uri

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.model.CursorModel
import by.istin.android.xcore.provider.ModelContract

import com.ralrevex.orionandroid.actionmenu.model.ActionMenuModel
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.interfaces.titlecard.IActions
import com.ralrevex.orionandroid.tracking.utils.isFuture
import com.ralrevex.orionandroid.tracking.utils.isLive
import com.ralrevex.orionandroid.viewmodel.formatter.availability.AvailabilityFormatter
import com.ralrevex.orionandroid.viewmodel.formatter.availability.AvailabilityFormatterParams
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.NdvrRecordingSummaryExecutable
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ListingDetailsService
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.ListingEntitlementsExecutable

class ListingActionMenuModelExecutable(id: String) : BaseActionMenuModelExecutable(id) {

    override val titleCardType: Int = 0

    /**
     * Only isAdult and stationTitle change; isAdult is false when the column is null.
     */
    override fun createDetailedActionMenuModel(commonActionModel: ActionMenuModel, cursor: CursorModel): ActionMenuModel {
        return commonActionModel.copy(
            isAdult = cursor.getBooleanOrNull("IS_ADULT") ?: false,
            stationTitle = cursor.getStringOrNull("STATION_TITLE")
        )
    }

    override fun getAvailability(actions: IActions, cursor: Cursor, ndvrRecordingSummary: INdvrRecordingSummary?): String? {
        // Missing times become 0L before they reach isLive, isFuture and the formatter.
        val startTime = cursor.getLongOrNull("START_TIME") ?: 0L
        val endTime = cursor.getLongOrNull("END_TIME") ?: 0L
        val params = AvailabilityFormatterParams(actions, startTime, isLive(startTime, endTime), isFuture(startTime),
            expirationDate = cursor.getLongOrNull("EXPIRATION_DATE"),
            stationReplayAvailability = cursor.getLongOrNull("STATION_REPLAY_AVAILABILITY"),
            listingIdAsString = cursor.getStringOrNull("LISTING_ID_AS_STRING"),
            recordingId = cursor.getStringOrNull("NDVR_RECORDING_ID"),
            recordingSummary = ndvrRecordingSummary)
        return AvailabilityFormatter().formatAvailability(params)
    }

    /**
     * The refresh runs first, so when it succeeds the query below reads the newly stored rows.
     */
    override suspend fun getDetailsCursor(): CursorModel? {
        try {
            ListingDetailsService(id).loadAndStore()
        } catch (e: Exception) {
            // a failed refresh still lets the stored details be read below
        }

        // The SQL text is wrapped in a query URI built against the Listing model's URI; id is
        // bound as the only where argument.
        val sqlQueryUri: Uri = ModelContract.getSQLQueryUri(TitleCardInfoModelSql.getActionMenuListingInfoSQL(),
            ModelContract.getUri(Listing::class.java))
        return ContentProvider.core()
            .uri(sqlQueryUri)
            .whereArgs(id)
            .cursor()
    }

    /**
     * Entitlements come back as a map for a one-element id list; the result is null when the map
     * has no entry for id.
     */
    override suspend fun getEntitlements(): IEntitlementsModel? =
        ListingEntitlementsExecutable(listOf(id)).execute()[id]

    override suspend fun getNdvrRecordingSummary(): INdvrRecordingSummary? =
        when {
            // With no permission, or when loading throws, the summary is null, so the model is
            // still built without failing execute.
            IPermissionManager.Impl.get().hasPermissions("recordings") -> try {
                NdvrRecordingSummaryExecutable(id).execute()
            } catch (e: Exception) {
                null
            }
            else -> null
        }
}
