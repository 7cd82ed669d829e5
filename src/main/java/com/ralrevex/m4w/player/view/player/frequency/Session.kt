/*
 * Gson maps auth and deviceId to the X-Frequency-prefixed JSON names.
 */
package com.ralrevex.m4w.player.view.player.frequency

import com.google.gson.annotations.SerializedName

data class Session(
    @SerializedName("X-Frequency-Auth")
    var auth: String?,
    @SerializedName("X-Frequency-DeviceId")
    var deviceId: String?
)
