/*
 * Holds the Replay TV filter choices as nullable strings, all null by default, and can be written
 * to a Parcel as one value.
 */
package com.ralrevex.orionandroid.replaytvservice.presentation

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvState(
    val channelId: String? = null,
    val providerId: String? = null,
    val genreId: String? = null,
    val dayStart: String? = null,
    val start: String? = null,
    val sort: String? = null
): Parcelable
