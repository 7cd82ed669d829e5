/*
 * Parcelable pair of a SortType and a name, so it fits in bundles.
 */
package com.ralrevex.orionandroid.replaytvservice.domain.model.sort

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class ReplayTvSortModel(
        val type: SortType,
        val name: String
) : Parcelable
