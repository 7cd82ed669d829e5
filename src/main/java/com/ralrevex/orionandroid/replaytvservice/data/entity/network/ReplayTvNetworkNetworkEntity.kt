/*
 * Holds one replay TV network as parsed by Gson and passed as a Parcelable. Its serialized names
 * match the database entity's column names.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.network

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvNetworkNetworkEntity(
        @SerializedName("id") val id: String = "",
        @SerializedName("name") val name: String? = "",
        @SerializedName("backgroundImage") val backgroundImage: String? = "",
        @SerializedName("logo") val logo: String? = "",
        @SerializedName("type") val type: String? = ""
) : Parcelable
