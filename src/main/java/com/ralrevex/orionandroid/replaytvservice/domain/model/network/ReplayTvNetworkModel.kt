/*
 * A replay network as parcelable data: the id is required, while the name, background image, logo
 * and type may be null.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.model.network

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvNetworkModel(
        val id: String,
        val name: String?,
        val backgroundImage: String?,
        val logo: String?,
        val type: String?
) : Parcelable
