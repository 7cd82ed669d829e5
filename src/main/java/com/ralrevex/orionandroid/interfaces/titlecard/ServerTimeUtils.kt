/*
 * Chooses the playback state label for VOD controls from a listing's id, time window and replay
 * availability. It also tests a live asset's window; both paths use the shared isLive helper.
 */
package com.ralrevex.orionandroid.interfaces.titlecard

import com.ralrevex.orionandroid.tracking.utils.isLive

internal object ServerTimeUtils {

    private const val PLAYBACK_STATE_STARTOVER = "StartOver"
    private const val PLAYBACK_STATE_RECORDING = "Recording"

    private const val PLAYBACK_STATE_REPLAY = "Replay"

    @JvmStatic
    fun getLivePlaybackStateForVodControls(listingId: String?, hasReplay: Boolean, startTime: Long,
                                           endTime: Long): String? {
        // A null or empty listing id yields null instead of a state.
        if (listingId.isNullOrEmpty()) {
            return null
        }
        // On-air listings give StartOver; any other listing gives Replay if hasReplay, else
        // Recording.
        return if (isLive(startTime, endTime)) {
            PLAYBACK_STATE_STARTOVER
        } else {
            if (hasReplay) {
                PLAYBACK_STATE_REPLAY
            } else {
                PLAYBACK_STATE_RECORDING
            }
        }

    }

    /**
     * Forwards the asset's start and end times to the time-range isLive.
     */
    @JvmStatic
    fun isLive(liveAssetInfo: ILiveAssetInfo): Boolean = isLive(liveAssetInfo.startTime,
            liveAssetInfo.endTime)
}
