/*
 * Defines the cast control service that callers resolve by key: it exposes the connected device,
 * session and player status, playback and volume commands, and messaging. It also registers
 * session, player and communication listeners. The implementation is looked up through the
 * component provider rather than created directly.
 */
package com.ralrevex.orionandroid.chromecastcore

import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastDevice
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastMessage
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastRemoteStatus
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastSessionStatus
import com.ralrevex.orionandroid.chromecastcore.model.error.CastError
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastMedia
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastPushMedia
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey
import com.ralrevex.orionandroid.componentprovider.provide

interface IChromeCastController : IAppServiceKey {

    fun getConnectedDevice(): ChromeCastDevice?

    fun getSessionStatus(): ChromeCastSessionStatus

    fun getPlayerStatus(): ChromeCastRemoteStatus

    fun disconnect()

    fun connect(deviceId: String)

    fun toggle()

    fun pause()

    fun resume()

    fun stop()

    /**
     * Begins playback of the given push media at startPosition; restart takes only the media.
     */
    fun start(selectedMedia: ChromeCastPushMedia, startPosition: Long)

    fun scrub(position: Long)

    fun shift(shift: Long)

    fun updateVolume(volume: Double)

    fun getVolume(): Double

    fun sendMessage(message: ChromeCastMessage)

    fun sendError(error: CastError)

    fun restart(selectedMedia: ChromeCastPushMedia)

    fun sendMediaTracks(selectedTracksIds: LongArray)

    fun getActiveMedia(): ChromeCastMedia?

    fun refreshMediaStatus()

    /**
     * Overload of stop that also carries a ChromeCastMessage.
     */
    fun stop(message: ChromeCastMessage)

    fun addSessionSubscriber(sessionListener: IChromecastSessionListener)

    fun removeSessionSubscriber(sessionListener: IChromecastSessionListener)

    fun addPlayerSubscriber(playerListener: IChromecastPlayerListener)

    fun removePlayerSubscriber(playerListener: IChromecastPlayerListener)

    fun addCommunicationSubscriber(communicationListener: IChromecastCommunicationListener)

    companion object Impl {
        // Registry key under which the implementation is provided; get() looks it up with this
        // exact value.
        const val KEY = "xcore:chromecast_v3"

        // Resolves the registered implementation via provide(KEY) on each call.
        fun get(): IChromeCastController {
            return provide(KEY)
        }
    }
}
