/*
 * Models the replay channels response as a Gson-mapped, parcelable list of channel entities.
 */
package com.ralrevex.orionandroid.replaytvservice.data.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.ralrevex.orionandroid.replaytvservice.data.entity.channel.ReplayTvChannelNetworkEntity

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvChannelsResponse(
        @SerializedName("replayChannels")
        val replayChannels: List<ReplayTvChannelNetworkEntity> = emptyList()
) : Parcelable
