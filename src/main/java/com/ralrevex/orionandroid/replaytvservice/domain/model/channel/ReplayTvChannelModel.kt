/*
 * A replay channel as parcelable data: an id, with a name and logo that may be null.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.model.channel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvChannelModel(
        val id: String,
        val name: String?,
        val logo: String?
) : Parcelable
