/*
 * Wraps the genres list returned by the replay TV service so Gson can parse it and it can be
 * parcelled.
 */
package com.ralrevex.orionandroid.replaytvservice.data.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.ralrevex.orionandroid.replaytvservice.data.entity.genre.ReplayTvGenreNetworkEntity

import kotlinx.android.parcel.Parcelize

/**
 * Built without arguments, it holds an empty list.
 */
@Parcelize
data class ReplayTvGenresResponse(
        @SerializedName("genres")
        val genres: List<ReplayTvGenreNetworkEntity> = emptyList()
) : Parcelable
