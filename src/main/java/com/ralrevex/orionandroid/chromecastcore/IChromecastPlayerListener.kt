/*
 * Callbacks for player subscribers: remote state changes, progress and duration in milliseconds,
 * metadata updates, volume changes and idle errors.
 */
package com.ralrevex.orionandroid.chromecastcore

import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastRemoteStatus
import com.ralrevex.orionandroid.chromecastcore.model.error.CastError
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMedia

interface IChromecastPlayerListener {
    fun onStateUpdated(state: ChromeCastRemoteStatus)
    fun onProgressUpdated(progressInMillis: Long, durationInMillis: Long)
    /**
     * Media info may arrive as null.
     */
    fun onMetadataUpdated(updatedMediaInfo: ChromeCastMedia?)
    /**
     * Carries no value; read the current level through getVolume.
     */
    fun onVolumeUpdated()
    fun onIdleError(error: CastError?)
}
