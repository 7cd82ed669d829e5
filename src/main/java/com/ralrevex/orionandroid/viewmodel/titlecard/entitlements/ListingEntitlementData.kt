package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import com.ralrevex.orionandroid.interfaces.titlecard.ListingTimeDetails

/**
 * What the entitlement of a listing is decided from: its times and kind, and its channel's replay
 * and start-over rights and windows. The defaults describe no listing (an empty id).
 * vosdalAvailability is Long.MIN_VALUE when the channel has no such window.
 */
data class ListingEntitlementData(
        val listingId: String = "",
        val stationId: String? = null,
        val listingTimeDetails: ListingTimeDetails = ListingTimeDetails(0L, 0L),
        val isAdult: Boolean = false,
        val isPreview: Boolean = false,
        val isReplayAvailable: Boolean = false,
        val vosdalAvailability: Long = Long.MIN_VALUE,
        val replayAvailability: Long = 0L,
        val startoverAvailability: Long = 0L,
        val isReplayEntitled: Boolean = false,
        val isStartoverEntitled: Boolean = false,
        val isScrubbingEnabled: Boolean = false)
