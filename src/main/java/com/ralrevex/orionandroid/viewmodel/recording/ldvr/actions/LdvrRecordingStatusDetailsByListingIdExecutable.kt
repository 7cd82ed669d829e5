/*
 * Refreshes the server data for one listing, then reads a single joined row of listing, DVR
 * recording and channel data from the local store and turns it into an LdvrRecordingStatusDetails.
 * The two loads run first so that the query sees freshly cached rows. A failure in either load is
 * ignored, except that an IOStatusException from the recording summary load deletes this listing's
 * cached DvrRecording rows. The result is null when no cursor comes back.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.provider.ModelContract
import by.istin.android.xcore.source.impl.http.exception.IOStatusException
import com.ralrevex.orionandroid.componentprovider.provide
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.model.model.MediaType
import com.ralrevex.orionandroid.model.recordings.RecordingResolution
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.service.NdvrRecordingSummaryService
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ListingDetailsService

class LdvrRecordingStatusDetailsByListingIdExecutable(val listingId: String) : BaseExecutable<LdvrRecordingStatusDetails>() {

    /**
     * Used only to tell whether a partially recorded listing has not ended yet, which is what
     * allows resuming.
     */
    private val serverTime = provide<IServerTime>("server:time:key")

    override fun execute(): LdvrRecordingStatusDetails? {
        try {
            // If this fails, the query below works from whatever listing row is already cached.
            ListingDetailsService(listingId).loadAndStore()
        } catch (e: Exception) {
            // do nothing
        }

        try {
            val service = NdvrRecordingSummaryService(listingId)
            service.loadAndStore()
        } catch (io: IOStatusException) {
            // With the recording rows removed, the LEFT JOIN finds no recording for this listing,
            // so the recording columns come back empty instead of reporting stale state.
            ContentProvider.core().table(DvrRecording.TABLE)
                    .where("listingId = ?")
                    .whereArgs(listingId)
                    .delete()
        } catch (e: Exception) {
            // Do nothing
        }

        // statusQuery has a single placeholder, bound to listingId below. Its LEFT JOINs keep the
        // listing row even when no recording or channel row matches.
        val sqlQueryUri = ModelContract.getSQLQueryUri(statusQuery, Listing.URI)

        return ContentProvider.core()
                .uri(sqlQueryUri)
                .whereArgs(listingId)
                .cursor()?.use {
                    // The recording's own resolution is preferred. The channel's resolution is
                    // used only when that one parses to null.
                    val resolution = RecordingResolution.parseString(it.getAsString("RESOLUTION"))
                    val resolutionFromChannel = RecordingResolution.parseString(it.getAsString("RESOLUTION_FROM_CHANNEL"))
                    val state = RecordingState.resolveBy(it.getAsString("recordingState"))
                    val mediaType = it.getAsString("program_mediaType")

                    // Any media type other than EPISODE, including a missing one, makes the
                    // listing count as single.
                    val isNotEpisode = MediaType.EPISODE.value() != mediaType
                    val source = it.getAsString("source")
                    val recordingType = it.getAsString("type")

                    // A missing endTime becomes Long.MIN_VALUE, which is never later than server
                    // time, so isResumeAvailable is false.
                    val endTime = it.getAsLong("endTime") ?: Long.MIN_VALUE

                    val failed = state == RecordingState.FAILED


                    // A missing scCridImi becomes an empty string, which then serves as both the
                    // eventId fallback and the recordingId.
                    val scCridImi = it.getStringOrNull("scCridImi")
                            ?: ""
                    val listingRootId = it.getAsString("listing_root_id")

                    // PLANNED and BOOKING_PENDING both count as scheduled.
                    val plannedOrBooking = state == RecordingState.PLANNED || state == RecordingState.BOOKING_PENDING

                    // Example: with type "single", source "show" and state PLANNED,
                    // isRecordCompleteSeries, isScheduledEpisodeInFocusOtherIsOngoing and
                    // isScheduled are all true. With source "show" and state FAILED,
                    // isSeriesEpisodePartOfSeries and isFailed are true. A null IS_ENTITLED counts
                    // as entitled.
                    LdvrRecordingStatusDetails(
                            isSingle = isNotEpisode,
                            recordingState = state,
                            recordingResolution = resolution ?: resolutionFromChannel,
                            //for shows, use listing root id as the event id if available otherwise fall back to sccridimi
                            eventId = if ((source == "show" || source == "season") && !listingRootId.isNullOrEmpty()) listingRootId else scCridImi,
                            isNotScheduled = state == RecordingState.UNDEFINED,
                            isCurrentlyRecording = state == RecordingState.ONGOING,
                            isScheduled = plannedOrBooking,
                            isRecorded = state == RecordingState.RECORDED,
                            isPartiallyRecorded = state == RecordingState.PARTIALLY_RECORDED,
                            isFailed = failed,

                            isRecordThisEpisode = recordingType == "single" && source == "single",
                            isRecordCompleteSeries = recordingType == "single" && source == "show",

                            isResumeAvailable = state == RecordingState.PARTIALLY_RECORDED && endTime > serverTime.getServerTime(),
                            isScheduledEpisodeInFocusOtherIsOngoing = recordingType == "single" && source == "show" && plannedOrBooking,
                            isSeriesEpisodePartOfSeries = source == "show" && (state == RecordingState.RECORDED
                                    || state == RecordingState.PARTIALLY_RECORDED
                                    || failed),


                            isEpisodeRecordedNoSeriesScheduled = source == "single" && (state == RecordingState.RECORDED
                                    || state == RecordingState.PARTIALLY_RECORDED
                                    || failed),

                            recordingId = scCridImi,
                            seriesId = listingRootId,
                            isStationEntitled = it.getBooleanOrNull("IS_ENTITLED") ?: true
                    )
                }
    }

    companion object {

        /**
         * The column aliases match the names the cursor reads above. A recording is matched by
         * recordingId equal to the listing's scCridImi, and a channel by station id. Only the
         * listing whose id_as_string equals the bound argument is selected.
         */
        private val statusQuery = "SELECT "
                .plus("c.RESOLUTION_FROM_CHANNEL").plus(" AS RESOLUTION_FROM_CHANNEL,")
                .plus("c.IS_ENTITLED").plus(" AS IS_ENTITLED,")
                .plus("n.").plus("type").plus(" , ")
                .plus("n.").plus("source").plus(" , ")
                .plus("n.").plus("recordingState").plus(" , ")
                .plus("n.").plus("RESOLUTION").plus(" , ")
                .plus("l.").plus("listing_root_id").plus(" , ")
                .plus("l.").plus("scCridImi").plus(" , ")
                .plus("l.").plus("program_mediaType").plus(" , ")
                .plus("l.").plus("endTime").plus(" ")
                .plus("FROM ").plus(Listing.TABLE).plus(" AS l ")
                .plus("LEFT JOIN ").plus(DvrRecording.TABLE).plus(" AS n ON n.").plus("recordingId").plus(" = l.").plus("scCridImi").plus(" ")
                .plus("LEFT JOIN ").plus(Channel.TABLE).plus(" AS c ON c.").plus("STATION_ID_FROM_CHANNEL").plus(" = l.").plus("stationId").plus(" ")
                .plus("WHERE l.").plus("id_as_string").plus(" = ?")
    }
}
