/*
 * Refreshes the recording summary for a listing from the backend, then reads it back from the
 * local DVR recording table keyed by listingId. On a 404 it treats the listing's recording as
 * removed: it looks up the stored recordingId, deletes the listing's rows and notifies observers
 * of that recording's URI. Other exceptions are swallowed, so the stored row, possibly stale, is
 * still returned. The row's restriction columns are combined into a RecordingRestrictionModel and
 * passed into the summary.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr

import android.net.Uri

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.source.impl.http.exception.IOStatusException
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.interfaces.titlecard.RecordingRestrictionModel
import com.ralrevex.orionandroid.model.recordings.RecordingResolution
import com.ralrevex.orionandroid.utils.ContentResolverUtils
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.service.NdvrRecordingSummaryService

import java.net.HttpURLConnection

internal class NdvrRecordingSummaryExecutable(private val listingId: String) : BaseExecutable<INdvrRecordingSummary?>() {
    override fun execute(): INdvrRecordingSummary? {
        try {
            NdvrRecordingSummaryService(listingId).loadAndStore()
        } catch (e: IOStatusException) {
            if (e.statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                // The id must be read before the delete below, because the row is gone afterwards
                // and the id is needed for the notification URI. When no cursor comes back it
                // becomes empty, and no notification is sent.
                val recordingId = ContentProvider.core().table(DvrRecording.TABLE)
                    .projection("recordingId")
                    .where("listingId = ?").whereArgs(listingId)
                    .cursor()?.use { CursorUtils.getString("recordingId", it) } ?: ""

                // This removes every row with this listingId, not only the one whose id was read.
                ContentProvider.core().table(DvrRecording.TABLE)
                    .where("listingId = ?")
                    .whereArgs(listingId).delete()
                if (recordingId.isNotEmpty()) {
                    ContentResolverUtils.notifyChange(Uri.withAppendedPath(DvrRecording.URI, recordingId))
                }
            }
        } catch (e: Exception) {
            // other failures fall back to the stored data below
        }

        // With limit(1), if several rows share the listing, only one of them is mapped.
        return ContentProvider.core().table(DvrRecording.TABLE)
            .projection(
                "_id",
                "recordingId",
                "recordingState",
                "source",
                "recordingShowId",
                "channelId",
                "CHANNEL_BASED_AUTHORIZATION",
                "RESTRICTED",
                "RESOLUTION",
                "type"
            )
            .where("listingId = ?")
            .whereArgs(listingId)
            .limit(1)
            .cursor()?.use { model ->
                val restriction = with(model) {
                    val isChannelBasedAuthorization = CursorUtils.getBoolean("CHANNEL_BASED_AUTHORIZATION", this)
                    val isRestricted = CursorUtils.getBoolean("RESTRICTED", this)
                    val resolution = CursorUtils.getString("RESOLUTION", this)
                    RecordingRestrictionModel(
                        isChannelBasedAuthorization,
                        isRestricted,
                        RecordingResolution.parseString(resolution)
                    )
                }
                with(model) {
                    // Unlike the by-id cached read, a null recordingState defaults to
                    // RecordingState.FAILED's key rather than an empty string; a null recordingId
                    // still becomes empty.
                    INdvrRecordingSummary(
                        getStringOrNull("recordingId") ?: "",
                        getStringOrNull("recordingState") ?: RecordingState.FAILED.stringKey,
                        getAsString("source"),
                        getAsString("recordingShowId"),
                        getAsString("channelId"),
                        getAsString("type"),
                        restriction
                    )
                }
            }
    }
}
