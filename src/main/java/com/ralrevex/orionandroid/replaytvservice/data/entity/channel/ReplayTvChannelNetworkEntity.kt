/*
 * A channel as Gson parses it from the id, name and logo keys, Parcelable so it can be passed
 * between Android components.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.channel

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvChannelNetworkEntity(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name : String? = "",
    @SerializedName("logo")
    val logo : String? = "") : Parcelable
