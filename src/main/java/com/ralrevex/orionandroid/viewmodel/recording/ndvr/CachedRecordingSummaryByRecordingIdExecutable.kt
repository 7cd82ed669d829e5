/*
 * Reads one DVR recording row from the local database by recording id and maps it to an
 * INdvrRecordingSummary, making no network call. The restriction flag columns and the resolution
 * column are folded into a RecordingRestrictionModel, and the remaining columns are copied across.
 * It returns null when the query yields no cursor. NdvrRecordingSummaryByRecordingIdExecutable
 * calls it as the fallback read after its refresh attempt.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.dbentities.dvrrecording.DvrRecording
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.interfaces.titlecard.RecordingRestrictionModel
import com.ralrevex.orionandroid.model.recordings.RecordingResolution
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary

internal class CachedRecordingSummaryByRecordingIdExecutable (private val recordingId: String): BaseExecutable<INdvrRecordingSummary?>(){
    override fun execute(): INdvrRecordingSummary? {
        // With limit(1), if several rows share the same recordingId, only one of them becomes the
        // summary.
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
            .where("recordingId = ?")
            .whereArgs(recordingId)
            .limit(1)
            .cursor()?.use { it ->
                val restriction = with(it) {
                    val isChannelBasedAuthorization = CursorUtils.getBoolean("CHANNEL_BASED_AUTHORIZATION", this)
                    val isRestricted = CursorUtils.getBoolean("RESTRICTED", this)
                    // The raw RESOLUTION string is turned into a RecordingResolution by
                    // RecordingResolution.parseString before it goes into the restriction model.
                    val resolution = CursorUtils.getString("RESOLUTION", this)
                    RecordingRestrictionModel(
                        isChannelBasedAuthorization,
                        isRestricted,
                        RecordingResolution.parseString(resolution)
                    )
                }
                // Null recordingId and recordingState become empty strings, while source, show id,
                // channel id and type stay nullable.
                INdvrRecordingSummary(
                    it.getAsString("recordingId") ?: "",
                    it.getAsString("recordingState") ?: "",
                    it.getAsString("source"),
                    it.getAsString("recordingShowId"),
                    it.getAsString("channelId"),
                    it.getAsString("type"),
                    restriction
                )
            }
    }
}
