/*
 * Describes one media item: a required content id plus an optional stream type, track list, active
 * track ids, display data and custom JSON.
 */
package com.ralrevex.orionandroid.chromecastcore.model.media

import org.json.JSONObject

data class ChromeCastMedia(
    val contentId: String,
    val streamType: ChromeCastMediaStreamType?,
    val activeMediaTrackIds: LongArray?,
    val mediaTracks: List<ChromeCastMediaTrack>?,
    val mediaData: ChromeCastMediaData?,
    val customData: JSONObject?
)
