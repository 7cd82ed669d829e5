/*
 * Parcelable implementation of IMostWatchedChannelsModel holding an order, a title and a list of
 * channels, which default to zero, an empty string and an empty list.
 */
package com.ralrevex.orionandroid.viewmodel.mymostwatched.model

import com.ralrevex.orionandroid.model.mymostwatched.IMostWatchedChannel
import com.ralrevex.orionandroid.model.mymostwatched.IMostWatchedChannelsModel

import java.util.Collections

import kotlinx.android.parcel.Parcelize

@Parcelize
data class MostWatchedChannelsModel(override val order: Int = 0, override val title: String = "", override val items: List<IMostWatchedChannel> = Collections.emptyList()) : IMostWatchedChannelsModel {

    /**
     * Builds a model from the items alone, with order 0 and an empty title.
     */
    constructor(items: List<IMostWatchedChannel> = Collections.emptyList()) : this(0, "", items)
}
