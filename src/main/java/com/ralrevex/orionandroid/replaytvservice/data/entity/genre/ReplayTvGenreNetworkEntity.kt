/*
 * A genre as Gson parses it from the id and name keys, Parcelable so it can be passed between
 * Android components.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.genre

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvGenreNetworkEntity(
    @SerializedName("id")
    val id: String = "",
    @SerializedName("name")
    val name : String? = "") : Parcelable
