package com.ralrevex.orionandroid.replaytvservice.domain.model.programs

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The programs loaded so far, and whether the last page is among them.
 */
@Parcelize
data class ReplayTvProgramsList(
        val programs: List<ReplayTvProgramModel> = emptyList(),
        val isLastPage: Boolean = false
) : Parcelable
