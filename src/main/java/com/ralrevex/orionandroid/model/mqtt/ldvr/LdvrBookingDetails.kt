/*
 * Gson-mapped details of a channel event to book, with start time and pre- and post-padding
 * offsets.
 */
package com.ralrevex.orionandroid.model.mqtt.ldvr

import com.google.gson.annotations.SerializedName

data class LdvrBookingDetails(
        @SerializedName("source") val source: String,
        @SerializedName("eventId") val eventId: String,
        @SerializedName("channelId") val channelId: String,
        @SerializedName("seriesId") val seriesId: String?,
        @SerializedName("startTime") val startTime: Long,
        @SerializedName("prePaddingOffset") val prePaddingOffset: Int,
        @SerializedName("postPaddingOffset") val postPaddingOffset: Int)
