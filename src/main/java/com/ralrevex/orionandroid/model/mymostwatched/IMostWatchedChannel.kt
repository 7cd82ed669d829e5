package com.ralrevex.orionandroid.model.mymostwatched

import android.os.Parcelable

/**
 * A channel of the most watched lane, with the listing that is on air on it.
 */
interface IMostWatchedChannel : Parcelable {
    val isAdult: Boolean?
    val isRepeatable: Boolean?
    val isVisibleChannel: Boolean?
    val isStreamedViaExternalApp: Boolean?
    val isEntitled: Boolean?
    val endTime: Long?
    val startTime: Long?
    val stationId: String?
    val channelLogo: String?
    val channelTitle: String?
    val programTitle: String?
    val liveImageUri: String?
    val listingEndTime: String?
    val externalAppName: String?
    val listingStartTime: String?
    val listingIdAsString: String?
    val externalAppStreamUrl: String?
}
