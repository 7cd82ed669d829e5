/*
 * Gson-mapped details of the content that a player source refers to; every field is nullable and
 * defaults to null, so missing JSON keys stay null, and mediaItemId is read from "titleId".
 */
package com.ralrevex.orionandroid.model.boxes.eos.model

import com.google.gson.annotations.SerializedName

data class ContentDetails @JvmOverloads constructor(
    @SerializedName("eventId") val eventId: String? = null,
    @SerializedName("channelId") val channelId: String?= null,
    @SerializedName("recordingId") val recordingId: String? = null,
    @SerializedName("titleId") val mediaItemId: String?= null,
    @SerializedName("startTime") val startTime: Long?= null,
    @SerializedName("prePadding") val prePadding: Long? = null,
    @SerializedName("postPadding") val postPadding: Long? = null
)
