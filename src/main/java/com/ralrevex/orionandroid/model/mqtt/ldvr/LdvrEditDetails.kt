/*
 * Carries a deleteType plus optional recording, series, channel and season identifiers, mapped by
 * Gson.
 */
package com.ralrevex.orionandroid.model.mqtt.ldvr

import com.google.gson.annotations.SerializedName

data class LdvrEditDetails(
        @SerializedName("deleteType") val deleteType: String,
        @SerializedName("recordingId") val recordingId: String? = null,
        @SerializedName("seriesId") val seriesId: String? = null,
        @SerializedName("channelId") val channelId: String? = null,
        @SerializedName("seasonNumber") val seasonNumber: Int? = null)
