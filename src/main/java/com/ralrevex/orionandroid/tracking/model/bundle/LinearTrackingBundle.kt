package com.ralrevex.orionandroid.tracking.model.bundle

import com.ralrevex.orionandroid.tracking.model.ITrackingBundle

/**
 * A linear (channel) playback as tracked: the station and the listing's program.
 */
data class LinearTrackingBundle @JvmOverloads constructor(
        val stationId: String?,
        val stationTitle: String?,
        val listingId: String?,
        val programId: String? = null,
        val programTitle: String? = null
) : ITrackingBundle
