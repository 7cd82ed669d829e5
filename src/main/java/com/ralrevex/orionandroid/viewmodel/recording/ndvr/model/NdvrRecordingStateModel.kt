/*
 * A data class that pairs a listing id with its recording state string.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr.model

data class NdvrRecordingStateModel(
        override val listingId: String,
        override val recordingState: String
) : INdvrRecordingStateModel
