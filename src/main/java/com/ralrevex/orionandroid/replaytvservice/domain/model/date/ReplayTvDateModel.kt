package com.ralrevex.orionandroid.replaytvservice.domain.model.date

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * time is the start of the day (or of the range) in millis, -1 for ALL; name is the shown label.
 */
@Parcelize
data class ReplayTvDateModel(
        val time: Long,
        val days: DAYS,
        val name: String
) : Parcelable
