/*
 * Builds title-card actions for a network DVR recording, found by listing id or recording id.
 * execute refreshes recordings through NdvrDetailsByListingIdService and queries the joined
 * recording, channel and listing rows. When a recording id is present, it combines ActionDetails,
 * Chromecast flags, the recording id, its state and entitlements from NdvrEntitlementsExecutable
 * into Actions. A second, forced refresh runs only when the first pass produced neither a cursor
 * nor a response.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.model.CursorModel
import by.istin.android.xcore.provider.ModelContract
import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.dbentities.listing.Listing
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.util.StringUtil
import com.ralrevex.orionandroid.interfaces.titlecard.IActions
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState
import com.ralrevex.orionandroid.viewmodel.titlecard.TitleCardInfoModelSql
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.NdvrEntitlementsExecutable
import com.ralrevex.orionandroid.xcore.gson.response.DvrRecordingsResponse

class NdvrActionsByListingIdExecutable(private val listingId: String) : BaseExecutable<IActions>() {
    private companion object {
        @Suppress("HardCodedStringLiteral")
        private val QUERY = "SELECT r.recordingId AS NDVR_RECORDING_ID , " +
                "r.listingId AS LISTING_ID_AS_STRING , " +
                "CASE WHEN r.source = \"show\" THEN r.showTitle ELSE r.title END AS TITLE," +
                "r.startTime AS START_TIME , " +
                "r.endTime AS END_TIME , " +
                "r.recordingState , " +
                "l.program_mediaType AS MEDIA_TYPE , " +
                "c.IS_CHROME_CAST_SUPPORTED_FOR_LINEAR AS CHROME_CAST_SUPPORTED_FOR_LINEAR," +
                "c.station_serviceId AS STATION_SERVICE_ID," +
                "c.IS_CHROME_CAST_SUPPORTED_FOR_REPLAY AS CHROME_CAST_SUPPORTED_FOR_REPLAY," +
                "c.IS_CHROME_CAST_SUPPORTED_FOR_STARTOVER AS CHROME_CAST_SUPPORTED_FOR_STARTOVER," +
                "c.IS_CHROME_CAST_SUPPORTED_FOR_NDVR AS CHROME_CAST_SUPPORTED_FOR_NDVR," +
                TitleCardInfoModelSql.getVideoStreams(0, TitleCardInfoModelSql.VIDEO_TYPE) +
                " as LIVE_VIDEO_STREAM FROM " +
                DvrRecording.TABLE +
                " AS r LEFT JOIN " +
                Channel.TABLE +
                " AS c  ON c.station_serviceId = r.channelId LEFT JOIN " +
                Listing.TABLE +
                " AS l  ON l.id_as_string = r.listingId WHERE r.listingId = ? OR recordingId = ?"

    }

    private fun loadCursor(id: String): CursorModel? =
        ContentProvider.core().uri(ModelContract.getSQLQueryUri(QUERY, DvrRecording.URI)).whereArgs(id, id).cursor()

    /**
     * A thrown exception is turned into a fresh DvrRecordingsResponse rather than null, so in
     * execute only a null result from loadAndStore counts as empty.
     */
    private fun loadRecordings(id: String, force: Boolean): DvrRecordingsResponse? =
        try {
            NdvrDetailsByListingIdService(id).forceUpdate(force).loadAndStore()
        } catch (e: Exception) {
            DvrRecordingsResponse()
        }

    /**
     * An entitlements failure yields null, leaving Actions without entitlements.
     */
    private fun loadEntitlements(recordingId: String): IEntitlementsModel? =
        try {
            NdvrEntitlementsExecutable(recordingId).execute()
        } catch (ignored: Exception) {
            null
        }

    override fun execute(): IActions {
        // Example: if the first request throws, loadRecordings returns an empty response and
        // isEmptyResponse is false, so no forced reload happens even when the cursor is null.
        val isEmptyResponse = loadRecordings(listingId, false) == null
        var cursor = loadCursor(listingId)
        // Force a reload when neither the database nor the first request provided data.
        if (cursor == null && isEmptyResponse) {
            loadRecordings(listingId, true)
            cursor = loadCursor(listingId)
        }

        // A missing or empty NDVR_RECORDING_ID makes the chain null, so the caller gets an empty
        // Actions, just as with no cursor. A recordingState that StringUtil.isEmpty treats as
        // empty is replaced by the UNDEFINED key.
        return cursor?.use { c ->
            c.getAsString("NDVR_RECORDING_ID")
                ?.let { id -> if (id.isEmpty()) null else id }
                ?.let { recordingId ->
                    Actions.fromActionDetails(
                        ActionDetails.fromCursor(c)
                            .setChromeCastSupports(
                                ChromeCastSupports.fromDetails(
                                    ChromeCastSupportsDetails.fromTitleCardCursor(
                                        c
                                    )
                                )
                            ).setNdvrRecordingId(recordingId)
                            .setRecordingStatus(
                                c.getAsString("recordingState")
                                    .run { if (StringUtil.isEmpty(this)) RecordingState.UNDEFINED.stringKey else this }
                            ).build(),
                        loadEntitlements(recordingId)
                    )
                }
        } ?: Actions.builder().build()
    }
}
