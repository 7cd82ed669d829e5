package com.ralrevex.orionandroid.viewmodel.recording.ndvr.model

/**
 * The nDVR recording state of one listing.
 */
interface INdvrRecordingStateModel {
    val listingId: String
    val recordingState: String
}
