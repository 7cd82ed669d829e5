/*
 * The two shapes of media that can be pushed, which a `when` over this sealed class must both
 * handle.
 */
package com.ralrevex.orionandroid.chromecastcore.model.media

import org.json.JSONObject

sealed class ChromeCastPushMedia {
    /**
     * Full form: every field is required except `mediaDuration`.
     */
    data class ChromeCastRegularPushMedia(
        val contentId: String,
        val mediaFormat: String,
        val streamType: ChromeCastMediaStreamType,
        val mediaDuration: Long?,
        val mediaData: ChromeCastMediaData,
        val customData: JSONObject
    ) : ChromeCastPushMedia()

    /**
     * Minimal form that carries only the content id and custom JSON.
     */
    data class ChromeCastCafPushMedia(
        val contentId: String,
        val customData: JSONObject
    ) : ChromeCastPushMedia()
}
