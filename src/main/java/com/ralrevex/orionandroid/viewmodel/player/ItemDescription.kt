/*
 * Parcelable and Serializable set of nullable ids for a player item, covering station, listing,
 * media, media group and recordings; each id defaults to an empty string.
 */
package com.ralrevex.orionandroid.viewmodel.player

import android.os.Parcelable

import java.io.Serializable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ItemDescription(
        val stationId: String? = "",
        val listingId: String? = "",
        val mediaItemId: String? = "",
        val mediaGroupId: String? = "",
        val recordingId: String? = "",
        val localRecordingId: String? = "") : Parcelable, Serializable
