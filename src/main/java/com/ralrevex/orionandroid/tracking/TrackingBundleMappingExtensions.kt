@file:JvmMultifileClass
@file:JvmName("TrackingBundleMappingExtensionsKt")

package com.ralrevex.orionandroid.tracking

import com.ralrevex.orionandroid.tracking.model.bundle.IPlayerTrackingBundle
import com.ralrevex.orionandroid.tracking.model.bundle.LinearTrackingBundle
import com.ralrevex.orionandroid.tracking.model.bundle.VodTrackingBundle

/**
 * The player's bundle as a linear playback: its station and program.
 */
fun IPlayerTrackingBundle.toLinearTrackingBundle(): LinearTrackingBundle =
        LinearTrackingBundle(stationId, stationTitle, listingId, programId, programTitle)

/**
 * The player's bundle as an on-demand playback: its media group and item, provider and studio.
 */
fun IPlayerTrackingBundle.toVodTrackingBundle(): VodTrackingBundle =
        VodTrackingBundle(mediaGroupId, mediaGroupName, mediaItemId, mediaItemName, providerId, studioName)
