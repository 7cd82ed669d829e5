package com.ralrevex.orionandroid.replaytvservice.domain.model.bookmark

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * How far a replay program was watched, in percent of its duration, and the event it was watched on.
 */
@Parcelize
data class ReplayTvBookmarkModel(
        val progress: Int,
        val eventId: String?
) : Parcelable
