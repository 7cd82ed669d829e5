/*
 * Builds an LdvrBookingModel for booking a recording of one listing. execute first tries to load
 * the listing details. It then runs a raw SQL query over the listing table joined to channels,
 * keyed by listingId. The row becomes LdvrBookingDetails carrying the constructor's type and
 * padding values. A live flag derived from the listing's start and end times is packed alongside.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.provider.ModelContract
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.model.mqtt.ldvr.LdvrBookingDetails
import com.ralrevex.orionandroid.recordings.ldvr.LdvrBookingModel
import com.ralrevex.orionandroid.tracking.utils.isLive
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ListingDetailsService

class LdvrBookingDetailsExecutable(
        private val listingId: String,
        private val type: String,
        private val prePadding: Int,
        private val postPadding: Int
) : BaseExecutable<LdvrBookingModel>() {

    override fun execute(): LdvrBookingModel {
        // Any exception from loading the listing details is swallowed, so the stored listing is
        // still queried even if that load fails.
        return try {
            ListingDetailsService(listingId)
                    .loadAndStore()
        } catch (e: Exception) {
            null
        }.let {
            val uri = ModelContract.getSQLQueryUri(detailsQuery, Listing.URI)
            ContentProvider.core().uri(uri).whereArgs(listingId).cursor().use { cursor ->
                checkNotNull(cursor) { "cursor is null" }
                // A null start time becomes 0 here, and integer division truncates: for example,
                // 1700000123456 ms gives 1700000123 s.
                val startTimeRaw = cursor.getLongOrNull(START_TIME) ?: 0L
                // milliseconds to seconds
                val startTime = startTimeRaw / 1000

                // Both ids are required. Because the channel is LEFT JOINed, a listing with no
                // matching channel still returns a row, but its station_serviceId is null, which
                // throws IllegalStateException here.
                val eventId = cursor.getStringOrNull("scCridImi") ?: error("EventId is empty.")
                val channelId = cursor.getStringOrNull("station_serviceId") ?: error("ChannelId is empty.")

                val startTimeLong = cursor.getAsLong(START_TIME) ?: error("START_TIME is empty.")
                val endTimeLong = cursor.getAsLong(END_TIME) ?: error("END_TIME is empty.")
                val live = isLive(startTimeLong, endTimeLong)

                // Only the exact lowercase string "single" skips the series id. Any other source
                // value, such as "Single", reads listing_root_id.
                val seriesId = if (type != SINGLE) cursor.getAsString(SERIES_ID) else null

                LdvrBookingDetails(
                        source = type,
                        eventId = eventId,
                        channelId = channelId,
                        seriesId = seriesId,
                        startTime = startTime,
                        prePaddingOffset = prePadding,
                        postPaddingOffset = postPadding
                ).let { ldvrBookingDetails ->
                    LdvrBookingModel(live, ldvrBookingDetails)
                }
            }
        }
    }

    private companion object {
        private const val START_TIME = "start_time"
        private const val END_TIME = "end_time"
        private const val SERIES_ID = "listing_root_id"
        private const val SINGLE = "single"

        /**
         * COALESCE uses actualStartTime and actualEndTime when they are not null, and falls back
         * to startTime and endTime otherwise.
         */
        private val detailsQuery = "SELECT COALESCE ( l.actualStartTime, l.startTime) AS $START_TIME," +
                "COALESCE ( l.actualEndTime, l.endTime) AS $END_TIME," +
                "l.scCridImi," +
                "l.$SERIES_ID," +
                "c.station_serviceId" +
                " FROM ${Listing.TABLE} as l" +
                " LEFT JOIN ${Channel.TABLE} AS c" +
                " ON c.STATION_ID_FROM_CHANNEL = l.stationId" +
                " WHERE l.id_as_string = ?"
    }
}
