/*
 * A replay genre, with its id and shown name, that can be passed in a Parcel.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.model.genre

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvGenreModel(
        val id: String,
        val name: String
) : Parcelable
