/*
 * Gson-deserialized, parcelable page of replay programs.
 */
package com.ralrevex.orionandroid.replaytvservice.data.response

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.ralrevex.orionandroid.replaytvservice.data.entity.program.ReplayTvProgramNetworkEntity
import kotlinx.android.parcel.Parcelize

/**
 * Defaults are an empty list, page 1 and isLastPage false; since every parameter has one, Kotlin
 * also generates a no-argument constructor.
 */
@Parcelize
data class ReplayTvProgramsResponse (
        @SerializedName("replayPrograms")
        val replayPrograms: List<ReplayTvProgramNetworkEntity> = emptyList(),
        @SerializedName("page")
        val page: Int = 1,
        @SerializedName("isLastPage")
        val isLastPage: Boolean = false
) : Parcelable
