/*
 * Holds one program as read from JSON by Gson, with each property bound to the key of the same
 * name. It is Parcelable, so it can be passed between Android components. An optional bookmark is
 * nested inside it.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.program

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.ralrevex.orionandroid.replaytvservice.data.entity.bookmark.ReplayTvBookmarkNetworkEntity

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvProgramNetworkEntity(
        @SerializedName("id") val id: String = "",
        @SerializedName("name") val name: String? = "",
        @SerializedName("type") val type: String? = "",
        @SerializedName("channelId") val channelId: String? = "",
        @SerializedName("isAdult") val isAdult: Boolean = false,
        @SerializedName("image") val image: String? = "",
        @SerializedName("bookmark") val bookmark: ReplayTvBookmarkNetworkEntity? = null
) : Parcelable
