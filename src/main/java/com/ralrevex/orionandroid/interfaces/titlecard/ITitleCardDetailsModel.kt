/*
 * Turns title-card details into an EntityTrackingBundle for tracking. The playback type code first
 * picks the entity type, then the same code picks which id and title fields fill the bundle, with
 * empty strings replacing nulls.
 */
package com.ralrevex.orionandroid.interfaces.titlecard

import com.ralrevex.orionandroid.tracking.model.EntityType
import com.ralrevex.orionandroid.tracking.model.bundle.EntityTrackingBundle

// Playback type codes: 0 live, 1 and 3 replay, 4 VOD, 5 nDVR recording
internal fun ITitleCardDetailsModel.toTrackingBundle(playbackType: Int): EntityTrackingBundle {
    // Codes outside the listed ones, such as 2 or 6, return an UNKNOWN-only bundle at once, so the
    // second when never sees them.
    val entity = when (playbackType) {
        0 -> EntityType.LIVE
        1,
        3 -> EntityType.REPLAY
        4 -> EntityType.VOD
        5 -> EntityType.NDVR
        else -> return EntityTrackingBundle(EntityType.UNKNOWN)
    }
    return when (playbackType) {
        // For live and replay, the asset name falls back from title to stationTitle; for example,
        // a null title with station "X" gives assetName "X".
        0,
        1,
        3 -> EntityTrackingBundle(type = entity,
                contentId = listingIdAsString
                        ?: listingIdAsString
                        ?: "",
                assetName = title
                        ?: stationTitle
                        ?: "",
                show = mediaGroupTitle ?: "")
        // VOD takes its content id from the media item id.
        4 -> EntityTrackingBundle(type = entity,
                contentId = mediaItemIdAsString
                        ?: "",
                assetName = title
                        ?: "",
                show = mediaGroupTitle ?: "")
        // nDVR takes its content id from the recording id.
        5 -> EntityTrackingBundle(type = entity,
                contentId = ndvrRecordingId
                        ?: "",
                assetName = title
                        ?: "",
                show = mediaGroupTitle ?: "")
        else -> EntityTrackingBundle(EntityType.UNKNOWN)
    }
}
