/*
 * Groups the inputs for availability formatting into one immutable value, filled by the mapping
 * extensions from a title card model or a cursor row.
 */
package com.ralrevex.orionandroid.viewmodel.formatter.availability

import com.ralrevex.orionandroid.interfaces.titlecard.IActions
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary

/**
 * Only actions is required; omitted start time and rental end default to -1, flags to false, and
 * the remaining values to null.
 */
data class AvailabilityFormatterParams(
    val actions: IActions,
    val startTime: Long = -1,
    val isLive: Boolean = false,
    val isFuture: Boolean = false,
    val isRecording: Boolean = false,
    val rentalEntitlementEnd: Long = -1,
    val expirationDate: Long? = null,
    val stationReplayAvailability: Long? = null,
    val listingIdAsString: String? = null,
    val currentVodType: String? = null,
    val recordingId: String? = null,
    val recordingSummary: INdvrRecordingSummary? = null,
)
