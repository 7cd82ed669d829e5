/*
 * Describes a watchlist entry as read-only timing, identity, display and flag properties, plus
 * three update methods that each return an IWatchListItem carrying new progress, watched state or
 * rented item.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist

import com.ralrevex.orionandroid.viewmodel.rented.IRentedItem

interface IWatchListItem {
    /**
     * Callers should keep the returned item, since the contract only promises an IWatchListItem
     * back, not a change to the receiver.
     */
    fun updateProgressPercent(progressPercent: Int): IWatchListItem
    fun updateWatchedState(isWatched: Boolean): IWatchListItem
    fun updateRentedItem(rentedItem: IRentedItem?): IWatchListItem

    val startTime: Long?
    val endTime: Long?
    val expirationTime: Long?
    val stationRecordingPaddingInMillis: Long?
    val durationInMillis: Long?
    val listingId: String?
    val providerTitle: String?
    val id: String?
    val mediaItemId: String?
    val recordingId: String?
    val realId: String?
    val title: String?
    val showName: String?
    val logo: String?
    val imageUrlPortrait: String?
    val rentPrice: String
    /**
     * Along with isWatched, the only property this interface lets callers assign directly.
     */
    var rentedItem: IRentedItem?
    val episodesCount: Int
    val entitlementEnd: Long
    val progressPercent: Int
    val isSeries: Boolean
    val isReplay: Boolean
    val isAvailable: Boolean
    val isSingleItem: Boolean
    val isTvod: Boolean
    val isAdult: Boolean
    var isWatched: Boolean
    val position: Int
}
