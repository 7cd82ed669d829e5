/*
 * Shared string keys for stored chromecast preferences, playback parameters and custom-data
 * fields.
 */
package com.ralrevex.orionandroid.chromecastcore.common

object ConstantKeys {
    const val CHROMECAST_ID_PREF = "CHROMECAST_ID_PREF"

    const val CHROMECAST_CAF_FUNCTIONALITY_PREF = "CHROMECAST_CAF_FUNCTIONALITY_PREF"

    object Playback {

        const val CHROMECAST_PLAYBACK_ID = "CHROMECAST_PLAYBACK_ID"

        const val CHROMECAST_PLAYBACK_TYPE = "CHROMECAST_PLAYBACK_TYPE"

        const val CHROMECAST_PLAYBACK_CHALLANGE = "CHROMECAST_PLAYBACK_CHALLANGE"

        const val CHROMECAST_PLAYBACK_CONTENT_ID = "CHROMECAST_PLAYBACK_CONTENT_ID"

        const val CHROMECAST_PLAYBACK_START_POSITION = "CHROMECAST_PLAYBACK_START_POSITION"
    }

    object Custom {
        /**
         * JSON field name that parseActiveTrackIds reads from the media status custom data when
         * the status reports no active tracks.
         */
        const val CHROMECAST_ACTIVE_TRACKS_IDS = "activeTrackIds"
    }
}
