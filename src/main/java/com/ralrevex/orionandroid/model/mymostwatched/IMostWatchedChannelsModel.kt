package com.ralrevex.orionandroid.model.mymostwatched

import android.os.Parcelable

/**
 * The channels of a most watched lane, with the lane's title and order.
 */
interface IMostWatchedChannelsModel : Parcelable {
    val order: Int
    val title: String
    val items: List<IMostWatchedChannel>
}
