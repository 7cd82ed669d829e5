package com.ralrevex.orionandroid.model.omniture.executable

import com.ralrevex.orionandroid.tracking.model.EntityType

/**
 * The tracked entity type of a playback type code: 0 live, 1 and 3 replay, 4 VOD, 5 nDVR
 * recording; any other code is tracked as linear.
 */
fun getAssetTypeFromPlaybackType(playbackType: Int): EntityType = when (playbackType) {
    0 -> EntityType.LIVE
    1, 3 -> EntityType.REPLAY
    4 -> EntityType.VOD
    5 -> EntityType.NDVR
    else -> EntityType.LINEAR
}
