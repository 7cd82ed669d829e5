/*
 * Carries the most relevant replay TV instances with an optional bookmarked instance, mapped from
 * JSON keys that differ from the property names and made parcelable through @Parcelize.
 */
package com.ralrevex.orionandroid.replaytvservice.data.response

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.ralrevex.orionandroid.replaytvservice.data.entity.bookmark.ReplayTvBookmarkNetworkEntity
import com.ralrevex.orionandroid.replaytvservice.data.entity.mostrelevant.ReplayTvMostRelevantNetworkEntity

import kotlinx.android.parcel.Parcelize

/**
 * The list defaults to empty and the bookmark to null, so callers must handle a response with no
 * bookmark.
 */
@Parcelize
data class ReplayTvMostRelevantResponse(
        @SerializedName("mostRelevantInstances")
        val instances: List<ReplayTvMostRelevantNetworkEntity> = emptyList(),
        @SerializedName("bookmarkedInstance")
        val bookmark: ReplayTvBookmarkNetworkEntity? = null
) : Parcelable
