package com.ralrevex.orionandroid.replaytvservice.domain.model.programs

import android.os.Parcelable
import com.ralrevex.orionandroid.replaytvservice.domain.model.bookmark.ReplayTvBookmarkModel
import kotlinx.android.parcel.Parcelize

/**
 * A replay program with the name and logo of its channel, and its bookmark when it was watched.
 */
@Parcelize
data class ReplayTvProgramModel(
        val id: String,
        val name: String,
        val type: String?,
        val channelId: String?,
        val channelName: String?,
        val channelLogo: String?,
        val isAdult: Boolean?,
        val image: String?,
        val bookmark: ReplayTvBookmarkModel?
) : Parcelable
