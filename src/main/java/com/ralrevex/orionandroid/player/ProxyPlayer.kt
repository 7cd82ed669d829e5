/*
 * Chooses one concrete playback engine from the configured player type and forwards every
 * OrionPlayer call to it, so callers keep a single object while the engine underneath can change.
 * The engine is built in the constructor and may be rebuilt only inside setPlaybackContent, which
 * re-reads the configuration and the playback item before forwarding. The constructor arguments
 * are the shared state reused by each rebuild, and playerType records which engine currently sits
 * in player.
 */
package com.ralrevex.orionandroid.player

import android.app.Activity
import android.os.Handler
import android.util.Log
import android.view.View
import com.obteria.activecloak.ObteriaPlayer
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration
import com.ralrevex.orionandroid.extensions.common.ISuccess
import com.ralrevex.orionandroid.offline.license.IOfflineLicenseStorage
import com.ralrevex.orionandroid.offline.model.PreCachedAsset
import com.ralrevex.orionandroid.player.exo.ExoPlayer
import com.ralrevex.orionandroid.player.impl.listeners.HeartbeatPlayerEventListener
import com.ralrevex.orionandroid.player.impl.listeners.OrionPlayerEventListeners
import com.ralrevex.orionandroid.player.language.ILanguageProvider
import com.ralrevex.orionandroid.ui.playernew.IPlayerView
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem

/**
 * Forwards every OrionPlayer call to `player`, picked by player type: 0 builds an ObteriaPlayer, 1
 * an ExoPlayer. The constructor arguments are kept so the player can be rebuilt when the type
 * changes.
 */
class ProxyPlayer(private var licenseProvider: LicenseProvider?, private var eventListener: OrionPlayer.EventListener?,
                  private var heartbeatListener: HeartbeatPlayerEventListener?, private var view: View?) : OrionPlayer {

    /**
     * After construction this is always set, because createPlayer either assigns it or throws from
     * reportWrongPlayer when nothing has been assigned yet.
     */
    lateinit var player: ViewOrionPlayer

    private val configuration: IConfiguration = IConfiguration.Impl.get()

    /**
     * Starts as the configured type but can later differ from the configuration, since
     * setPlaybackContent may force it to 1 for a single item.
     */
    private var playerType = configuration.playerType

    /**
     * This must stay below the configuration and playerType declarations, because Kotlin runs
     * initializers in declaration order and createPlayer reads playerType.
     */
    init {
        createPlayer()
    }

    private fun createPlayer() {
        // A rebuild replaces player with a fresh engine made only from the constructor arguments;
        // calls such as init or connect made on the previous engine are not repeated on the new
        // one.
        when (playerType) {
            0 -> {
                playerType = 0
                player = ObteriaPlayer(licenseProvider, eventListener, view)
            }
            1 -> {
                playerType = 1
                player = ExoPlayer(eventListener, heartbeatListener, view)
            }
            // Types other than 0 and 1 build nothing, so player keeps whatever engine it already
            // held.
            2 -> {
                reportWrongPlayer()
            }
            else -> {
                reportWrongPlayer()
            }
        }
    }

    /**
     * On first construction this throws IllegalStateException; once an engine exists it only logs
     * and the previous engine stays in use while playerType keeps the unsupported value.
     */
    private fun reportWrongPlayer() {
        // Diagnostic message for an unsupported player type
        val message = "Wrong player selected! currentPlayerType: $playerType"
        Log.e("ProxyPlayer", message)
        check(::player.isInitialized) { message }
    }

    override fun cacheLicense(activity: Activity?, preCachedAsset: PreCachedAsset?, listener: IOfflineLicenseStorage.IOnLicenseAcquireSuccessListener?, licenseAcquireErrorListener: LicenseProvider.IOnLicenseAcquireErrorListener?) {
        player.cacheLicense(activity, preCachedAsset, listener, licenseAcquireErrorListener)
    }

    override fun checkLicenseStates(activity: Activity?, invalidLicensesListener: ISuccess<MutableList<String>>?) {
        player.checkLicenseStates(activity, invalidLicensesListener)
    }

    override fun cleanupConvivaSession() {
        player.cleanupConvivaSession()
    }

    override fun closeCommon() {
        player.closeCommon()
    }

    override fun closePlaybackSession(pCloseSessionUrl: String?) {
        player.closePlaybackSession(pCloseSessionUrl)
    }

    override fun connect(activity: Activity?) {
        player.connect(activity)
    }

    override fun createHeartBeatRunnable(playbackItem: IPlaybackItem?, listener: HeartbeatPlayerEventListener?, handler: Handler?): Runnable? {
        return player.createHeartBeatRunnable(playbackItem, listener, handler)
    }

    override fun deleteLicenses() {
        player.deleteLicenses()
    }

    override fun disconnect() {
        player.disconnect()
    }

    override val audioInfo: List<IPlayerLanguage>?
        get() = player.audioInfo
    override val currentPosition: Long
        get() = player.currentPosition

    override fun getDuration(force: Boolean): Long {
        return player.getDuration(force)
    }

    /**
     * A null interval from the engine is reported as 0.
     */
    override val heartBeatInterval: Long
        get() = player.heartBeatInterval ?: 0
    override val heartBeatStartOffset: Long?
        get() = player.heartBeatStartOffset
    override val langProvider: ILanguageProvider?
        get() = player.langProvider
    override val optimalBitrateInches: Int
        get() = player.optimalBitrateInches
    override val playerVersion: String?
        get() = player.playerVersion
    override val selectedAudioLocale: IPlayerLanguage?
        get() = player.selectedAudioLocale
    override val selectedSubtitlesLocale: IPlayerLanguage?
        get() = player.selectedSubtitlesLocale
    override val subtitlesInfo: List<IPlayerLanguage>?
        get() = player.subtitlesInfo

    override fun init(pActivity: Activity?) {
        player.init(pActivity)
    }

    override fun initPlayback(pPlayerView: IPlayerView?) {
        player.initPlayback(pPlayerView)
    }

    override fun isLicenseValid(activity: Activity?, id: String?, isValidLicenseListener: ISuccess<Boolean>?) {
        player.isLicenseValid(activity, id, isValidLicenseListener)
    }

    override val isPause: Boolean
        get() = player.isPause
    override val isPlaying: Boolean
        get() = player.isPlaying
    override val isPreparing: Boolean
        get() = player.isPreparing

    override fun onStop() {
        player.onStop()
    }

    override fun pausePlayer() {
        player.pausePlayer()
    }

    override fun reset() {
        player.reset()
    }

    override fun restoreLicense(activity: Activity?, preCachedAsset: PreCachedAsset?, listener: IOfflineLicenseStorage.IOnLicenseAcquireSuccessListener?, errorListener: LicenseProvider.IOnLicenseAcquireErrorListener?) {
        player.restoreLicense(activity, preCachedAsset, listener, errorListener)
    }

    override fun resumePlayer() {
        player.resumePlayer()
    }

    override fun selectAudioInfo(lang: IPlayerLanguage?) {
        player.selectAudioInfo(lang)
    }

    override fun selectSubtitlesInfo(lang: IPlayerLanguage?) {
        player.selectSubtitlesInfo(lang)
    }

    override fun setCurrentPosition(position: Long) {
        player.setCurrentPosition(position)
    }

    override fun setMaxBitrate(bandwidth: Int) {
        player.setMaxBitrate(bandwidth)
    }

    override fun setPlaybackContent(playbackModel: IPlaybackItem?) {
        // The configuration is read on every call, so a changed player type setting takes effect
        // at the next playback item rather than immediately.
        val currentPlayerType = configuration.playerType
        val previousPlayerType = playerType
        // Items with both a CPE id and a network DVR recording id always use the ExoPlayer
        if (playbackModel?.cpeId.isNullOrEmpty() || playbackModel?.ndvrRecordingId.isNullOrEmpty()) {
            playerType = currentPlayerType
        } else {
            playerType = 1
        }
        // Example: with a configured type of 0, an item with cpeId "a" and ndvrRecordingId "r"
        // sets playerType to 1 and rebuilds as ExoPlayer; a later item lacking either id returns
        // to 0 and rebuilds as ObteriaPlayer, while a repeated type reuses the current engine.
        if (playerType != previousPlayerType) {
            createPlayer()
        }
        // The content goes to the engine chosen above, so it reaches the newly built player
        // whenever a switch just happened.
        player.setPlaybackContent(playbackModel)
    }

    override fun setStartPosition(position: Int) {
        player.setStartPosition(position)
    }

    override fun updateEventListener(orionPlayerEventListeners: OrionPlayerEventListeners?) {
        player.updateEventListener(orionPlayerEventListeners)
    }

    companion object
}
