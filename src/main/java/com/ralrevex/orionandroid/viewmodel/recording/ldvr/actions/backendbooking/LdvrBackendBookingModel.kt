/*
 * Carries one recording booking as a JSON body. The @SerializedName keys fix the JSON property
 * names, so renaming a Kotlin property does not change what is sent.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ldvr.actions.backendbooking

import com.google.gson.annotations.SerializedName
import com.ralrevex.orionandroid.tracking.model.common.RecordingType

/**
 * The booking service serializes the single instance it is given with gson.toJson on each load.
 * Only wakeup may be null.
 */
data class LdvrBackendBookingModel(
    @SerializedName("eventId") val eventId: String,
    @SerializedName("originDeviceId") val originDeviceId: String,
    @SerializedName("isAdult") val isAdult: Boolean,
    @SerializedName("prePaddingOffset") val prePaddingOffset: Int,
    @SerializedName("postPaddingOffset") val postPaddingOffset: Int,
    @SerializedName("source") val source: RecordingType,
    @SerializedName("recordingState") val recordingState: String,
    @SerializedName("channelId") val channelId: String,
    @SerializedName("wakeup") val wakeup: Boolean?
)
