/*
 * Converts a Cast MediaStatus into the app's ChromeCastMedia model. buildChromeCastMedia maps the
 * stream type, the tracks, the title, subtitle and image metadata, and the active track ids.
 * toMediaData and parseActiveTrackIds are private helpers that return empty or null values instead
 * of failing on absent input.
 */
package com.ralrevex.orionandroid.chromecastcore.ext

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.MediaStatus
import com.ralrevex.orionandroid.chromecastcore.common.ConstantKeys
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMedia
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMediaData
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMediaStreamType
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMediaTrack
import org.json.JSONException
import org.json.JSONObject

fun MediaStatus.buildChromeCastMedia(): ChromeCastMedia {
    val contentId = mediaInfo.contentId

    // Any stream type other than LIVE, such as NONE, maps to BUFFERED.
    val type = when (mediaInfo.streamType) {
        MediaInfo.STREAM_TYPE_BUFFERED -> ChromeCastMediaStreamType.BUFFERED
        MediaInfo.STREAM_TYPE_LIVE -> ChromeCastMediaStreamType.LIVE
        else -> ChromeCastMediaStreamType.BUFFERED
    }

    // A null or empty track list both yield null, never an empty list.
    val tracks = mediaInfo.mediaTracks?.takeIf { !it.isEmpty() }?.map {
        // The Cast track id is a Long and is narrowed with toInt here.
        ChromeCastMediaTrack(it.id.toInt(), it.contentType, it.name, it.language)
    }

    val data = toMediaData(mediaInfo.metadata)

    // Fall back to the track ids sent in the custom data when the status has none
    val tracksIds = activeTrackIds ?: parseActiveTrackIds(customData)

    return ChromeCastMedia(contentId, type, tracksIds, tracks, data, mediaInfo.customData)
}

/**
 * Null metadata yields empty title, subtitle and image list. Missing keys are passed through as
 * whatever getString returns.
 */
private fun toMediaData(metadata: MediaMetadata?): ChromeCastMediaData {
    return metadata?.run {
        ChromeCastMediaData(getString(MediaMetadata.KEY_TITLE), getString(MediaMetadata.KEY_SUBTITLE),
                ArrayList<String>().apply {
                    if (hasImages()) {
                        for (image in images) {
                            add(image.url.toString())
                        }
                    }
                })
    } ?: ChromeCastMediaData("", "", emptyList())
}

/**
 * Returns null for null JSON, and also when the key is absent or a value is not a number, since
 * getJSONArray and getLong throw JSONException.
 */
private fun parseActiveTrackIds(json: JSONObject?): LongArray? {
    json ?: return null

    return try {
        val tracks = json.getJSONArray(ConstantKeys.Custom.CHROMECAST_ACTIVE_TRACKS_IDS)
                ?: return null

        // Copies each array element into a LongArray of equal length.
        LongArray(tracks.length()).also { ids ->
            ids.forEachIndexed { index, _ ->
                ids[index] = tracks.getLong(index)
            }
        }
    } catch (e: JSONException) {
        null
    }
}
