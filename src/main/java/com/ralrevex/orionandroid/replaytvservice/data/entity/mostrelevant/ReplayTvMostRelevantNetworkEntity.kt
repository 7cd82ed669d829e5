/*
 * Holds one most-relevant replay event as parsed by Gson and passed between Android components as
 * a Parcelable. Its serialized names match the column names of the database entity.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.mostrelevant

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvMostRelevantNetworkEntity(
        @SerializedName("eventId") val eventId: String = "",
        @SerializedName("tsTvEventId") val tsTvEventId: String? = "",
        @SerializedName("channelId") val channelId: String? = "",
        @SerializedName("eventStartTime") val eventStartTime: String? = "",
        @SerializedName("isAdult") val isAdult: Boolean = false,
        @SerializedName("replayContainsAdult") val replayContainsAdult: Boolean = false,
        @SerializedName("replayMinAge") val replayMinAge: Int = -1
):Parcelable
