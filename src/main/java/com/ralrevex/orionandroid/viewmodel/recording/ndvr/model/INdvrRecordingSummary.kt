package com.ralrevex.orionandroid.viewmodel.recording.ndvr.model

import com.ralrevex.orionandroid.interfaces.titlecard.RecordingRestrictionModel

/**
 * What the title card and the record button know of a listing's network recording: its ids,
 * state, source and type, and what restricts its playback.
 */
data class INdvrRecordingSummary(
        val recordingId: String,
        val recordingState: String,
        val source: String?,
        val recordingShowId: String?,
        val channelId: String?,
        val type: String?,
        val recordingRestrictionModel: RecordingRestrictionModel
)
