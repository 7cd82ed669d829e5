package com.ralrevex.orionandroid.chromecastcore

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.ralrevex.orionandroid.chromecastcore.model.ChromeCastRemoteStatus
import com.ralrevex.orionandroid.chromecastcore.model.error.CastError
import com.ralrevex.orionandroid.chromecastcore.model.error.CastErrorComponent
import com.ralrevex.orionandroid.chromecastcore.model.error.CastErrorLevel
import com.ralrevex.orionandroid.chromecastcore.model.error.CastErrorScenario
import org.json.JSONObject

/**
 * Sends playback commands to the receiver through one session's RemoteMediaClient and turns the
 * client's status and progress callbacks into [IListener] calls. Only changes of the player state
 * are reported as playback status; every status that carries media is reported as media status.
 */
class ChromecastRemoteController(private val remoteMediaClient: RemoteMediaClient) {

    @JvmField
    var listener: IListener? = null

    private var lastPlayerState = MediaStatus.PLAYER_STATE_UNKNOWN
    private var lastIdleReason = MediaStatus.IDLE_REASON_NONE

    private val callback = object : RemoteMediaClient.Callback() {
        override fun onStatusUpdated() {
            onStatus()
        }

        override fun onMetadataUpdated() {
            remoteMediaClient.mediaStatus?.let { listener?.onPlayerMediaStatusUpdated(it) }
        }
    }

    private val progressListener = RemoteMediaClient.ProgressListener { progressMs, durationMs ->
        listener?.onPlayerProgressUpdated(progressMs, durationMs)
    }

    init {
        remoteMediaClient.registerCallback(callback)
        remoteMediaClient.addProgressListener(progressListener, PROGRESS_PERIOD_MS)
    }

    fun start(mediaInfo: MediaInfo, position: Long) {
        remoteMediaClient.load(mediaInfo, true, position)
    }

    /** Loads the media again from its start. */
    fun restart(mediaInfo: MediaInfo) {
        remoteMediaClient.load(mediaInfo, true, 0)
    }

    /** Plays the media that the receiver last had from its start; does nothing without media. */
    fun replay() {
        val mediaInfo = remoteMediaClient.mediaInfo ?: return
        remoteMediaClient.load(mediaInfo, true, 0)
    }

    fun resume() {
        remoteMediaClient.play()
    }

    fun pause() {
        remoteMediaClient.pause()
    }

    fun toggle() {
        remoteMediaClient.togglePlayback()
    }

    fun stop() {
        remoteMediaClient.stop()
    }

    fun stop(customData: JSONObject) {
        remoteMediaClient.stop(customData)
    }

    /** Seeks to an absolute position, in milliseconds. */
    fun scrub(position: Long) {
        remoteMediaClient.seek(position)
    }

    /** Moves the position by [offset] milliseconds, backwards when negative, never before 0. */
    fun shift(offset: Long) {
        remoteMediaClient.seek(maxOf(0L, remoteMediaClient.approximateStreamPosition + offset))
    }

    fun sendMediaTracks(trackIds: LongArray) {
        remoteMediaClient.setActiveMediaTracks(trackIds)
    }

    fun refreshMediaStatus() {
        remoteMediaClient.requestStatus()
    }

    /** Detaches from the client; no listener call follows. */
    fun release() {
        remoteMediaClient.unregisterCallback(callback)
        remoteMediaClient.removeProgressListener(progressListener)
        listener = null
    }

    private fun onStatus() {
        val listener = listener ?: return
        val mediaStatus = remoteMediaClient.mediaStatus
        val playerState = remoteMediaClient.playerState
        val idleReason = remoteMediaClient.idleReason
        val changed = playerState != lastPlayerState || idleReason != lastIdleReason
        val wasBuffering = lastPlayerState == MediaStatus.PLAYER_STATE_BUFFERING
        lastPlayerState = playerState
        lastIdleReason = idleReason
        if (mediaStatus != null) {
            listener.onPlayerMediaStatusUpdated(mediaStatus)
        }
        if (!changed) {
            return
        }
        if (wasBuffering && playerState != MediaStatus.PLAYER_STATE_BUFFERING) {
            listener.onPlayerPlaybackStatusUpdated(ChromeCastRemoteStatus.BUFFERING_ENDED)
        }
        when (playerState) {
            MediaStatus.PLAYER_STATE_PLAYING -> listener.onPlayerPlaybackStatusUpdated(ChromeCastRemoteStatus.PLAYED)
            MediaStatus.PLAYER_STATE_PAUSED -> listener.onPlayerPlaybackStatusUpdated(ChromeCastRemoteStatus.PAUSED)
            MediaStatus.PLAYER_STATE_BUFFERING -> listener.onPlayerPlaybackStatusUpdated(ChromeCastRemoteStatus.BUFFERING_STARTED)
            MediaStatus.PLAYER_STATE_IDLE -> when (idleReason) {
                MediaStatus.IDLE_REASON_ERROR -> listener.onPlayerIdleError(CastError.CastDomainError(
                        CastErrorScenario.REMOTE, CastErrorComponent.MEDIA_STATUS, CastErrorLevel.FATAL, idleReason))
                MediaStatus.IDLE_REASON_FINISHED,
                MediaStatus.IDLE_REASON_CANCELED,
                MediaStatus.IDLE_REASON_INTERRUPTED -> listener.onPlayerPlaybackStatusUpdated(ChromeCastRemoteStatus.STOPPED)
                else -> listener.onPlayerIdle(idleReason)
            }
            // Media is loading; the next state is reported when it arrives.
            MediaStatus.PLAYER_STATE_LOADING -> Unit
            // No media session on the receiver.
            else -> listener.onPlayerIdle(NO_MEDIA)
        }
    }

    interface IListener {
        /** [reason] is the receiver's idle reason, or -1 when it has no media. */
        fun onPlayerIdle(reason: Int)

        fun onPlayerIdleError(error: CastError.CastDomainError)

        fun onPlayerMediaStatusUpdated(mediaStatus: MediaStatus)

        fun onPlayerPlaybackStatusUpdated(remoteStatus: ChromeCastRemoteStatus)

        fun onPlayerProgressUpdated(position: Long, length: Long)
    }

    companion object {
        private const val PROGRESS_PERIOD_MS = 1000L
        private const val NO_MEDIA = -1
    }
}
