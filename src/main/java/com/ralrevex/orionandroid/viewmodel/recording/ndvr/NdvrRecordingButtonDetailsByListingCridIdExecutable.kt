/*
 * Runs the same query twice. The first pass only finds the listing id. The listing's recording
 * summary is then loaded and stored, and the second pass reads the listing, channel and recording
 * columns into button details. The second read must follow the load so that it sees the stored
 * recording columns. Missing values get defaults: empty strings, "single" for type and source,
 * entitled true, 0 for times and for the episode count, and the service id for the channel.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.provider.ModelContract
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getBooleanOrNull
import com.ralrevex.orionandroid.extensions.getIntOrNull
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.model.model.MediaType
import com.ralrevex.orionandroid.tracking.utils.isFuture
import com.ralrevex.orionandroid.tracking.utils.isLive
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.service.NdvrRecordingSummaryService

/**
 * The record button's details of the listing with this scCridImi, with the state of its network
 * recording refreshed first (a failed refresh keeps what is stored). Null when the listing is not
 * stored.
 */
class NdvrRecordingButtonDetailsByListingCridIdExecutable(
        private val scCridImi: String?
) : BaseExecutable<NdvrRecordingButtonDetails?>() {

    override fun execute(): NdvrRecordingButtonDetails? {
        // A null or empty id returns null before any query.
        if (scCridImi.isNullOrEmpty()) return null
        val uri = ModelContract.getSQLQueryUri(QUERY, Listing.URI)
        // A null cursor or a null LISTING_ID returns null before any network call is made.
        val listingId = ContentProvider.core().uri(uri).whereArgs(scCridImi).cursor()?.use { it.getStringOrNull("LISTING_ID") }
                ?: return null
        try {
            // Called without forceUpdate(true), unlike the refresh in
            // NdvrRecordingActionExecutable.
            NdvrRecordingSummaryService(listingId).loadAndStore()
        } catch (e: Exception) {
            // the stored recording state is used
        }
        // A null cursor here makes the whole result null.
        return ContentProvider.core().uri(uri).whereArgs(scCridImi).cursor()?.use {
            // Missing times become 0, and isLive and isFuture are then judged on those zeros.
            val startTime = it.getLongOrNull("START_TIME") ?: 0L
            val endTime = it.getLongOrNull("END_TIME") ?: 0L
            val state = RecordingState.resolveBy(it.getStringOrNull("recordingState"))
            val serviceId = it.getStringOrNull("station_serviceId") ?: ""
            val title = it.getStringOrNull("program_title") ?: ""
            // Fallback chains: the show id is the recording's show id, then the listing root id,
            // then "". The channel is the recording's channel, then the station service id. The
            // program name is the secondary title, then the title.
            NdvrRecordingButtonDetails.builder()
                    .setListingId(listingId)
                    .setStationId(it.getStringOrNull("stationId") ?: "")
                    .setStationServiceId(serviceId)
                    .setRecordingId(it.getStringOrNull("recordingId") ?: "")
                    .setStationEntitled(it.getBooleanOrNull("IS_ENTITLED") ?: true)
                    .setRecordingShowId(it.getStringOrNull("recordingShowId") ?: it.getStringOrNull("listing_root_id") ?: "")
                    .setChannelId(it.getStringOrNull("channelId") ?: serviceId)
                    .setSingle(MediaType.EPISODE.value() != it.getStringOrNull("program_mediaType"))
                    .setLive(isLive(startTime, endTime))
                    .setFuture(isFuture(startTime))
                    .setTitle(title)
                    .setChannelName(it.getStringOrNull("station_title") ?: "")
                    .setProgramName(it.getStringOrNull("program_secondaryTitle") ?: title)
                    .setSeasonNumber(it.getLongOrNull("program_seriesNumber"))
                    .setEpisodeNumber(it.getLongOrNull("program_seriesEpisodeNumber"))
                    .setType(it.getStringOrNull("type") ?: SINGLE)
                    .setSource(it.getStringOrNull("source") ?: SINGLE)
                    .setRecordingState(state)
                    .setBlackedOut(state == RecordingState.BLACKOUT)
                    .setEpisodesCount(it.getIntOrNull("numberOfEpisodes") ?: 0)
                    .build()
        }
    }

    /**
     * SINGLE is the type and source used when no recording row matches. LIMIT 1 in QUERY keeps a
     * single row when the joins match several.
     */
    private companion object {
        private const val SINGLE = "single"

        /**
         * Both joins are LEFT JOINs, so a listing without a recording or a channel row still gives
         * its details.
         */
        private val QUERY = "SELECT l.${Listing.ID_AS_STRING} AS LISTING_ID, l.${Listing.STATION_ID}," +
                " COALESCE(l.${Listing.ACTUAL_START_TIME}, l.${Listing.START_TIME}) AS START_TIME," +
                " COALESCE(l.${Listing.ACTUAL_END_TIME}, l.${Listing.END_TIME}) AS END_TIME," +
                " l.${Listing.LISTING_ROOT_ID}, l.${Listing.PROGRAM_TITLE}, l.${Listing.PROGRAM_SECONDARY_TITLE}," +
                " l.${Listing.PROGRAM_SERIES_NUMBER}, l.${Listing.PROGRAM_SERIES_EPISODE_NUMBER}, l.${Listing.PROGRAM_MEDIA_TYPE}," +
                " c.${Channel.STATION_SERVICE_ID}, c.${Channel.STATION_TITLE}, c.${Channel.IS_ENTITLED}," +
                " n.${DvrRecording.RECORDING_ID}, n.${DvrRecording.RECORDING_SHOW_ID}, n.${DvrRecording.CHANNEL_ID}," +
                " n.${DvrRecording.TYPE}, n.${DvrRecording.SOURCE}, n.${DvrRecording.RECORDING_STATE}, n.${DvrRecording.NUMBER_OF_EPISODES}" +
                " FROM ${Listing.TABLE} AS l" +
                " LEFT JOIN ${DvrRecording.TABLE} AS n ON n.${DvrRecording.LISTING_ID} = l.${Listing.ID_AS_STRING}" +
                " LEFT JOIN ${Channel.TABLE} AS c ON c.${Channel.STATION_ID} = l.${Listing.STATION_ID}" +
                " WHERE l.${Listing.LISTING_CRID_IMI_ID} = ? LIMIT 1"
    }
}
