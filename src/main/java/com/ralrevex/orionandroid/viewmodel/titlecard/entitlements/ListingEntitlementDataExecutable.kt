/*
 * Reads, in one SQL query, the listing and channel columns that listing entitlements are decided
 * from, and maps each row to a ListingEntitlementData keyed by listing id. The query joins each
 * listing to its channel by station id. The alias it gives each column is the name the row mapping
 * reads back, so a change to one needs the same change to the other.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.provider.ModelContract

import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.interfaces.titlecard.ListingTimeDetails
import com.ralrevex.orionandroid.model.model.MediaType
import com.ralrevex.orionandroid.utils.MapWithDefaultValue

/**
 * Reads, for each stored listing of the given ids, the data its entitlement is decided from.
 * Listings that aren't stored read as the empty default.
 */
class ListingEntitlementDataExecutable(private val listingIds: List<String>) : BaseExecutable<Map<String, ListingEntitlementData>>() {

    override fun execute(): Map<String, ListingEntitlementData> {
        // Ids the query does not return get no entry, so they read as the empty
        // ListingEntitlementData.
        val result = MapWithDefaultValue<String, ListingEntitlementData>(ListingEntitlementData())
        if (listingIds.isEmpty()) {
            return result
        }
        // LEFT JOIN keeps a listing whose station has no channel row. Its channel columns come
        // back null and turn into the defaults below.
        val sql = "SELECT l.id_as_string AS LISTING_ID, l.stationId AS STATION_ID, l.startTime AS START_TIME, " +
                "l.endTime AS END_TIME, l.program_isAdult AS IS_ADULT, l.program_mediaType AS MEDIA_TYPE, " +
                "l.replayTvAvailable AS REPLAY_TV_AVAILABLE, c.replayTvVosdalAvailability AS VOSDAL, " +
                "c.replayTvAvailability AS REPLAY_AVAILABILITY, c.startoverAvailability AS STARTOVER_AVAILABILITY, " +
                "c.replayTvEntitled AS REPLAY_ENTITLED, c.startoverEntitled AS STARTOVER_ENTITLED, " +
                "c.isScrubbingEnabled AS SCRUBBING FROM " + Listing.TABLE + " AS l LEFT JOIN " + Channel.TABLE +
                " AS c ON c.STATION_ID_FROM_CHANNEL = l.stationId WHERE l.id_as_string IN (" +
                listingIds.joinToString(",") { "?" } + ")"
        // The raw SQL goes through a query uri built on the Listing model uri, with one bound
        // argument for each '?' in the IN list.
        ContentProvider.core().uri(ModelContract.getSQLQueryUri(sql, ModelContract.getUri(Listing::class.java)))
                .whereArgs(*listingIds.toTypedArray())
                .cursor()?.use { cursor ->
                    do {
                        // In a do-while loop, continue jumps to moveToNext, so a row without a
                        // listing id is skipped and the loop goes on.
                        val listingId = cursor.getStringOrNull("LISTING_ID") ?: continue
                        // Null columns fall back to false or 0, except VOSDAL, which falls back to
                        // Long.MIN_VALUE to mark a channel with no such window. isPreview is
                        // derived from the stored media type, not read directly.
                        result[listingId] = ListingEntitlementData(
                                listingId = listingId,
                                stationId = cursor.getStringOrNull("STATION_ID"),
                                listingTimeDetails = ListingTimeDetails(cursor.getLongOrNull("START_TIME") ?: 0L,
                                        cursor.getLongOrNull("END_TIME") ?: 0L),
                                isAdult = cursor.getBooleanOrNull("IS_ADULT") ?: false,
                                isPreview = MediaType.isPreviewOrTrailer(MediaType.fromValue(cursor.getStringOrNull("MEDIA_TYPE"))),
                                isReplayAvailable = cursor.getBooleanOrNull("REPLAY_TV_AVAILABLE") ?: false,
                                vosdalAvailability = cursor.getLongOrNull("VOSDAL") ?: Long.MIN_VALUE,
                                replayAvailability = cursor.getLongOrNull("REPLAY_AVAILABILITY") ?: 0L,
                                startoverAvailability = cursor.getLongOrNull("STARTOVER_AVAILABILITY") ?: 0L,
                                isReplayEntitled = cursor.getBooleanOrNull("REPLAY_ENTITLED") ?: false,
                                isStartoverEntitled = cursor.getBooleanOrNull("STARTOVER_ENTITLED") ?: false,
                                isScrubbingEnabled = cursor.getBooleanOrNull("SCRUBBING") ?: false)
                    } while (cursor.moveToNext())
                }
        return result
    }
}
