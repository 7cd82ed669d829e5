/*
 * A parcelable bookmark for Gson: position, duration and eventId map to JSON keys of the same
 * name, while parentId has no SerializedName annotation.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.bookmark

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvBookmarkNetworkEntity(
        val parentId: String? = "",
        @SerializedName("position")
        val position: Int = 0,
        @SerializedName("duration")
        val duration: Int = 0,
        @SerializedName("eventId")
        val eventId: String? = ""
) : Parcelable
