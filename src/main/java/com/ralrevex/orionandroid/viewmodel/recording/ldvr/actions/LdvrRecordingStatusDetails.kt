package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions

import com.ralrevex.orionandroid.model.recordings.RecordingResolution
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState

/**
 * @param isSingle specifies whether the listing is a one-shot event rather than an episode
 * @param recordingState - represents state of the LDVR recording
 * @param eventId - mediaGroupId (for group recordings) or recordingId (for single recordings)
 * @param seriesId - root id of the listing
 * @param isNotScheduled whether there is no info about recording in DvrRecording (in cache)
 * */

data class LdvrRecordingStatusDetails(
        val isSingle: Boolean,
        val recordingState: RecordingState,
        val recordingResolution: RecordingResolution? = null, // resolution can be absent or unknown
        val eventId: String, // mediaGroupId or programRecordingId
        val isNotScheduled: Boolean,
        val isCurrentlyRecording: Boolean,
        val isScheduled: Boolean,
        val isRecorded: Boolean,
        val isPartiallyRecorded: Boolean,
        val isFailed: Boolean,
        val isRecordThisEpisode: Boolean,
        val isRecordCompleteSeries: Boolean,
        val isResumeAvailable: Boolean,
        val isScheduledEpisodeInFocusOtherIsOngoing: Boolean,
        val isSeriesEpisodePartOfSeries: Boolean,
        val isEpisodeRecordedNoSeriesScheduled: Boolean,
        val recordingId: String? = null,
        val seriesId: String? = null,
        val isStationEntitled: Boolean = true
)
