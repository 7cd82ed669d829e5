/*
 * Builds the LdvrEditDetails needed to cancel or delete a series recording. execute queries the
 * listing joined to its channel by listingId and maps the numeric action code to an
 * LdvrEditActionType. It then fills the series id, the channel id and that type from the row.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions

import android.annotation.SuppressLint
import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.provider.ModelContract
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrEditDetails
import com.ralrevex.orionandroid.mqtt.model.ldvr.LdvrEditActionType

class LdvrEditSeriesRecordingModelExecutable(
        private val listingId: String,
        private val actionType: Int
) : BaseExecutable<LdvrEditDetails>() {

    @SuppressLint("SwitchIntDef")
    override fun execute(): LdvrEditDetails {
        val uri = ModelContract.getSQLQueryUri(seriesQuery, Listing.URI)
        return ContentProvider.core().uri(uri).whereArgs(listingId).cursor().use { cursor ->
            checkNotNull(cursor) { "cursor is null" }
            // Only codes 3 (cancel series) and 5 (delete series) are accepted, and any other value
            // throws IllegalArgumentException. Because this check runs inside use, the cursor is
            // still closed when it throws.
            val type = when (actionType) {
                3 -> LdvrEditActionType.CANCEL_SERIES.type
                5 -> LdvrEditActionType.DELETE_SERIES.type
                else -> throw IllegalArgumentException("invalid LdvrActionMessageType value: $actionType")
            }
            // Unlike the booking path, neither id goes through a null check before being passed
            // on.
            LdvrEditDetails(
                    seriesId = cursor.getAsString(SERIES_ID),
                    channelId = cursor.getAsString(CHANNEL_ID),
                    deleteType = type
            )
        }
    }

    private companion object {
        private const val SERIES_ID = "listing_root_id"
        private const val CHANNEL_ID = "station_serviceId"

        /**
         * The channel is LEFT JOINed, so the listing row is kept even when no channel matches its
         * stationId.
         */
        private val seriesQuery = "SELECT l.scCridImi," +
                "l.$SERIES_ID," +
                "c.$CHANNEL_ID" +
                " FROM ${Listing.TABLE} as l" +
                " LEFT JOIN ${Channel.TABLE} AS c" +
                " ON c.STATION_ID_FROM_CHANNEL = l.stationId" +
                " WHERE l.id_as_string = ?"
    }
}
