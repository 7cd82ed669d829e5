/*
 * Data holder for a response listing replay networks, deserialized by Gson from the
 * "replayNetworks" key and parcelable for passing between Android components.
 */
package com.ralrevex.orionandroid.replaytvservice.data.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ralrevex.orionandroid.replaytvservice.data.entity.network.ReplayTvNetworkNetworkEntity
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvNetworksResponse(
        @SerializedName("replayNetworks")
        val replayNetworks: List<ReplayTvNetworkNetworkEntity> = emptyList()
) : Parcelable
