/*
 * Defines how a screen drives a player. The screen connects it to an activity, gives it an item
 * and a start position, then asks it to start playback; after that it pauses, resumes, seeks or
 * closes it. Progress and failures come back through EventListener rather than as return values.
 * The offline licence calls also report through listeners instead of returning a result, so an
 * implementation may finish them on other threads. The heartbeat interval and start offset tell a
 * caller when to post the runnable from createHeartBeatRunnable on its Handler.
 */
package com.ralrevex.orionandroid.player

import android.app.Activity
import android.os.Handler
import com.ralrevex.orionandroid.extensions.common.ISuccess
import com.ralrevex.orionandroid.offline.license.IOfflineLicenseStorage
import com.ralrevex.orionandroid.offline.model.PreCachedAsset
import com.ralrevex.orionandroid.player.impl.listeners.HeartbeatPlayerEventListener
import com.ralrevex.orionandroid.player.impl.listeners.OrionPlayerEventListeners
import com.ralrevex.orionandroid.player.language.IPlayerLanguageCapabilities
import com.ralrevex.orionandroid.ui.playernew.IPlayerView
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem

/**
 * The app's player: playback of one item at a time, its tracks, its heartbeat and its licences
 * (online and offline).
 */
interface OrionPlayer : IPlayerLanguageCapabilities {

    val currentPosition: Long
    val heartBeatInterval: Long
    /**
     * Nullable, unlike the interval; ExoPlayer returns the token interval here, or 0 when it has
     * none.
     */
    val heartBeatStartOffset: Long?
    val optimalBitrateInches: Int
    val playerVersion: String?
    val isPause: Boolean
    val isPlaying: Boolean
    val isPreparing: Boolean

    fun init(pActivity: Activity?)

    fun connect(activity: Activity?)

    fun disconnect()

    fun initPlayback(pPlayerView: IPlayerView?)

    fun setPlaybackContent(playbackModel: IPlaybackItem?)

    fun setStartPosition(position: Int)

    fun setCurrentPosition(position: Long)

    /**
     * ExoPlayer ignores force and returns 0 while the duration is unknown.
     */
    fun getDuration(force: Boolean): Long

    fun setMaxBitrate(bandwidth: Int)

    fun pausePlayer()

    fun resumePlayer()

    fun onStop()

    fun reset()

    /**
     * In ExoPlayer, reset and closePlaybackSession both come down to this call; the player object
     * itself stays usable for the next item.
     */
    fun closeCommon()

    fun closePlaybackSession(pCloseSessionUrl: String?)

    fun cleanupConvivaSession()

    fun updateEventListener(orionPlayerEventListeners: OrionPlayerEventListeners?)

    /**
     * Null when there is nothing to beat for; ExoPlayer returns null for a null item.
     */
    fun createHeartBeatRunnable(playbackItem: IPlaybackItem?, listener: HeartbeatPlayerEventListener?, handler: Handler?): Runnable?

    fun cacheLicense(activity: Activity?, preCachedAsset: PreCachedAsset?, listener: IOfflineLicenseStorage.IOnLicenseAcquireSuccessListener?, licenseAcquireErrorListener: LicenseProvider.IOnLicenseAcquireErrorListener?)

    fun restoreLicense(activity: Activity?, preCachedAsset: PreCachedAsset?, listener: IOfflineLicenseStorage.IOnLicenseAcquireSuccessListener?, errorListener: LicenseProvider.IOnLicenseAcquireErrorListener?)

    /**
     * The listener gets the ids of the licences that are no longer valid; ExoPlayer always reports
     * an empty list.
     */
    fun checkLicenseStates(activity: Activity?, invalidLicensesListener: ISuccess<MutableList<String>>?)

    fun isLicenseValid(activity: Activity?, id: String?, isValidLicenseListener: ISuccess<Boolean>?)

    fun deleteLicenses()

    /**
     * What the player reports while it plays; OrionPlayerEventListeners hands each event on to
     * all of its listeners.
     */
    interface EventListener {
        // In ExoPlayer this fires only on the first ready state of an item, directly before
        // onMediaStarted; later ready states give onBufferingEnd instead.
        fun onPlayerReady(playbackContent: IPlaybackItem?, orionPlayer: OrionPlayer?)
        fun onShowLoading()
        fun onHideLoading()
        fun onBitrateChanged()
        fun onBufferingStart()
        fun onBufferingEnd(playbackContent: IPlaybackItem?, orionPlayer: OrionPlayer?)
        fun onPlaybackCompletedAndStopped(playbackContent: IPlaybackItem?, orionPlayer: OrionPlayer?)
        fun onPlaybackCompleted()
        fun onPlaybackPause(playbackContent: IPlaybackItem?, orionPlayer: OrionPlayer?)
        fun onPlaybackResume(playbackContent: IPlaybackItem?, orionPlayer: OrionPlayer?)
        fun onPlaybackException(e: PlaybackException?, playbackContent: IPlaybackItem?, orionPlayer: OrionPlayer?)
        fun onLicenseUpdateFailed(code: Long, playbackContent: IPlaybackItem?, orionPlayer: OrionPlayer?)
        fun onPlaybackError(code: Long, playbackContent: IPlaybackItem?, orionPlayer: OrionPlayer?)
        fun onHttpSendRequestError(code: Long, playbackContent: IPlaybackItem?, orionPlayer: OrionPlayer?)
        fun onDisconnect(playbackContent: IPlaybackItem?, orionPlayer: OrionPlayer?)
        fun onMediaPause(playbackContent: IPlaybackItem?, orionPlayer: OrionPlayer?)
        fun onMediaStarted(playbackContent: IPlaybackItem?, orionPlayer: OrionPlayer?)
        fun onEvent(eventType: String?)
        fun onPlaybackStopped(playbackContent: IPlaybackItem?, orionPlayer: OrionPlayer?)
    }
}
