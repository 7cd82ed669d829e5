/*
 * Plays one item on a SimpleExoPlayer built by connect, which also builds its track selector and
 * attaches it to the constructor's view. initPlayback fetches a licence token on a worker thread
 * and then posts open to the main thread. open builds the media source with a DRM session manager
 * whose KeyCallback reads the current token at the moment of each key request, so a token that is
 * renewed later is also used for later keys. playerListener turns ExoPlayer states into
 * EventListener calls, and the started flag tells the first ready state apart from a rebuffer. The
 * offline licence methods each run on their own thread and post their results back through
 * mainHandler.
 */
package com.ralrevex.orionandroid.player.exo

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import com.conviva.api.ConvivaException
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerLibraryInfo
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.MediaDrmCallback
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.source.dash.DashUtil
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.ralrevex.orionandroid.extensions.CrashSender
import com.ralrevex.orionandroid.extensions.common.ISuccess
import com.ralrevex.orionandroid.offline.license.IOfflineLicenseStorage
import com.ralrevex.orionandroid.offline.model.PreCachedAsset
import com.ralrevex.orionandroid.player.ExternalPlaybackException
import com.ralrevex.orionandroid.player.InternalPlaybackException
import com.ralrevex.orionandroid.player.LicenseProvider
import com.ralrevex.orionandroid.player.OrionPlayer
import com.ralrevex.orionandroid.player.PlaybackException
import com.ralrevex.orionandroid.player.ViewOrionPlayer
import com.ralrevex.orionandroid.player.conviva.IConvivaClient
import com.ralrevex.orionandroid.player.impl.listeners.HeartbeatPlayerEventListener
import com.ralrevex.orionandroid.player.impl.listeners.OrionPlayerEventListeners
import com.ralrevex.orionandroid.player.language.ILanguageProvider
import com.ralrevex.orionandroid.player.model.PlayerErrors
import com.ralrevex.orionandroid.ui.playernew.IPlayerView
import com.ralrevex.orionandroid.viewmodel.player.IPlayerLanguage
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem
import java.util.UUID

/**
 * The app's player over ExoPlayer 2: it plays the item's DASH or HLS stream (with the licence token
 * of its content locator put into its path by ExoPlayerTokenInjector) with Widevine keys fetched through
 * ExoWebService, keeps the token fresh through its heartbeat (ExoHeartBeatTask), and keeps offline
 * licences in ILicenseStorage, keyed by the asset id. Events go to the event listener on the main
 * thread.
 */
class ExoPlayer(
    private var eventListener: OrionPlayer.EventListener?,
    private val heartbeatListener: HeartbeatPlayerEventListener?,
    private val view: View?
) : ViewOrionPlayer {

    /**
     * Every callback that starts on a worker thread is posted here, so listeners always run on the
     * main thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Built on the first token, key or provisioning request.
     */
    private val webService by lazy { ExoWebService() }
    /**
     * The application context saved by connect, or null before it; the licence methods use it when
     * they are given no activity.
     */
    private var context: Context? = null
    /**
     * Null before connect and after disconnect; most methods then return without doing anything.
     */
    private var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var playbackItem: IPlaybackItem? = null
    private var exoLangProvider: ILanguageProvider? = null
    /**
     * The start position in milliseconds that setMediaSource receives; it carries over to later
     * items until it is set again.
     */
    private var startPos = 0

    /**
     * Volatile because the token and licence threads and updateToken write it, while streamUri and
     * KeyCallback read it on other threads.
     */
    @Volatile
    private var vxtToken: String? = null

    /**
     * Written by the token thread and by setInterval; read by the heartbeat getters.
     */
    @Volatile
    private var tokenInterval: Long? = null
    /**
     * True from initPlayback until the first ready state or a failure.
     */
    private var preparing = false
    private var paused = false
    /**
     * Suppresses onBufferingStart for the first load, where the loading indicator is already
     * shown, and sends the first ready state to onPlayerReady.
     */
    private var started = false

    /** The licence token that the stream and the key requests carry now. */
    fun getToken(): String? = vxtToken

    fun updateToken(receivedToken: String?) {
        // A null or empty token is ignored, so a response without one leaves the last token in use
        // for the stream and the key requests.
        if (!receivedToken.isNullOrEmpty()) {
            vxtToken = receivedToken
        }
    }

    fun setInterval(receivedInterval: Long?) {
        // Unlike the token, null is stored, and the heartbeat interval and start offset then both
        // read as 0.
        tokenInterval = receivedInterval
    }

    override fun init(pActivity: Activity?) {
        // init and connect do the same thing.
        connect(pActivity)
    }

    override fun connect(activity: Activity?) {
        // A second connect keeps the existing player and its view. A null activity leaves player
        // null, so the later calls do nothing.
        if (player != null || activity == null) {
            return
        }
        // The application context is kept rather than the activity, and later serves the media
        // source factory and the licence storage.
        context = activity.applicationContext
        val selector = DefaultTrackSelector(activity)
        val exoPlayer = SimpleExoPlayer.Builder(activity).setTrackSelector(selector).build()
        exoPlayer.addListener(playerListener)
        // Any other kind of view, or none, leaves the player with no video output.
        when (view) {
            is SurfaceView -> exoPlayer.setVideoSurfaceView(view)
            is TextureView -> exoPlayer.setVideoTextureView(view)
        }
        trackSelector = selector
        player = exoPlayer
    }

    override fun disconnect() {
        // closeCommon runs first, so onPlaybackStopped still fires for an open item before
        // release. player is then cleared so that a later connect can build a new one.
        closeCommon()
        player?.release()
        player = null
        trackSelector = null
        // This fires even when no player was ever connected.
        eventListener?.onDisconnect(playbackItem, this)
    }

    override fun setPlaybackContent(playbackModel: IPlaybackItem?) {
        playbackItem = playbackModel
    }

    override fun setStartPosition(position: Int) {
        startPos = position
    }

    /**
     * Takes a licence token for the item's content locator on a worker thread, then opens its
     * stream with it. Without a token only a stream that needs no new licence opens: a clear one,
     * or a download whose licence is kept (its stream is the download engine's local copy).
     */
    override fun initPlayback(pPlayerView: IPlayerView?) {
        // If any of these values is missing, the method returns silently: no loading indicator and
        // no event.
        val item = playbackItem ?: return
        val video = item.videoModel ?: return
        val contentLocator = video.contentLocator ?: return
        val stream = video.stream ?: return
        if (player == null) {
            return
        }
        // The flags are reset before the asynchronous token fetch, so the next ready state counts
        // as the first one for this item.
        preparing = true
        paused = false
        started = false
        // The indicator is hidden again by the first ready state or by fail.
        eventListener?.onShowLoading()
        Thread({
            try {
                val response = webService.getToken(contentLocator, item.drmScheme, item.cpeId)
                // A null response clears both the token and the interval. The stream then opens
                // without a token in its path, and the heartbeat interval reads 0.
                vxtToken = response?.token
                tokenInterval = response?.interval
                mainHandler.post { open(item, stream) }
            } catch (e: Exception) {
                // A failed token fetch still opens a stream whose protection is empty, or an asset
                // with a stored key set. Any other stream fails with
                // LICENSE_ACQUIRE_UNEXPECTED_RESPONSE.
                if (video.protection.isNullOrEmpty() || offlineKeySetId(item) != null) {
                    mainHandler.post { open(item, stream) }
                } else {
                    mainHandler.post { fail(ExternalPlaybackException(PlayerErrors.LICENSE_ACQUIRE_UNEXPECTED_RESPONSE.errorCode, e)) }
                }
            }
        }, "ExoPlayer-token").start()
    }

    private fun open(item: IPlaybackItem, stream: String) {
        val exoPlayer = player
        val appContext = context
        // The identity check drops a stale open: if another item was set, or the player was
        // disconnected while the token was being fetched, nothing is prepared.
        if (exoPlayer == null || appContext == null || item !== playbackItem) {
            return
        }
        try {
            // The mime type is forced only for DASH; for any other stream, such as HLS,
            // DefaultMediaSourceFactory infers the type from the URI.
            val mediaItem = MediaItem.Builder()
                .setUri(streamUri(stream))
                .setMimeType(if (isDash(stream)) MimeTypes.APPLICATION_MPD else null)
                .setDrmUuid(C.WIDEVINE_UUID)
                .build()
            val drmSessionManager = drmSessionManager(item)
            // With a stored key set, the session runs in playback mode with those keys rather than
            // making a key request.
            offlineKeySetId(item)?.let { drmSessionManager.setMode(DefaultDrmSessionManager.MODE_PLAYBACK, it) }
            val source = DefaultMediaSourceFactory(appContext).setDrmSessionManager(drmSessionManager).createMediaSource(mediaItem)
            exoPlayer.setMediaSource(source, startPos.toLong())
            exoPlayer.prepare()
            exoPlayer.playWhenReady = true
        } catch (e: RuntimeException) {
            // A failure while building the source is reported as an internal UNEXPECTED error, not
            // as a licence error.
            fail(InternalPlaybackException(PlayerErrors.UNEXPECTED.errorCode))
        }
    }

    /** The stream's address with the current licence token in its path. */
    private fun streamUri(stream: String): Uri {
        val token = vxtToken
        // With no token, the stream address is parsed unchanged.
        return if (token.isNullOrEmpty()) Uri.parse(stream) else ExoPlayerTokenInjector.injectToken(stream, token)
    }

    private fun isDash(stream: String): Boolean {
        val uri = Uri.parse(stream)
        // For example, a path ending in manifest.mpd or a path such as /vod/dash/x counts as DASH;
        // /hls/index.m3u8 does not.
        return uri.path.orEmpty().endsWith(".mpd") || uri.pathSegments.any { it == "dash" || it == "sdash" }
    }

    /**
     * Reads the storage on every call. It returns null when the item has no asset id, before
     * connect, or when nothing is stored for that id.
     */
    private fun offlineKeySetId(item: IPlaybackItem): ByteArray? {
        val id = item.assetId ?: return null
        val appContext = context ?: return null
        return ILicenseStorage.newInstance(appContext).get(id)
    }

    /**
     * Each call builds a new manager. Its KeyCallback captures the item's locator, scheme and cpe
     * id, but reads the token only when a request is made.
     */
    private fun drmSessionManager(item: IPlaybackItem?): DefaultDrmSessionManager =
        DefaultDrmSessionManager.Builder()
            .setUuidAndExoMediaDrmProvider(C.WIDEVINE_UUID, FrameworkMediaDrm.DEFAULT_PROVIDER)
            .build(KeyCallback(item?.videoModel?.contentLocator, item?.drmScheme, item?.cpeId))

    /** Asks the licence service for keys and the device's provisioning, with the current token. */
    private inner class KeyCallback(
        private val contentLocator: String?,
        private val drmScheme: String?,
        private val cpeId: String?
    ) : MediaDrmCallback {
        // A null response becomes an empty array, because the callback must return a non-null
        // value.
        override fun executeProvisionRequest(uuid: UUID, request: ExoMediaDrm.ProvisionRequest): ByteArray =
            webService.getProvision(request) ?: ByteArray(0)

        // vxtToken is read here at request time, so the token used is whichever one the heartbeat
        // or initPlayback stored last.
        override fun executeKeyRequest(uuid: UUID, request: ExoMediaDrm.KeyRequest): ByteArray =
            webService.getKey(contentLocator, uuid, request, vxtToken, drmScheme, cpeId) ?: ByteArray(0)
    }

    private val playerListener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            val item = playbackItem
            when (state) {
                Player.STATE_BUFFERING -> if (started) eventListener?.onBufferingStart()
                Player.STATE_READY -> {
                    // The loading indicator is hidden on every ready state, whether it is the
                    // first one or the end of a rebuffer.
                    eventListener?.onHideLoading()
                    if (!started) {
                        started = true
                        preparing = false
                        eventListener?.onPlayerReady(item, this@ExoPlayer)
                        eventListener?.onMediaStarted(item, this@ExoPlayer)
                    } else {
                        eventListener?.onBufferingEnd(item, this@ExoPlayer)
                    }
                }
                // When playback ends, both completion events fire, in this order.
                Player.STATE_ENDED -> {
                    eventListener?.onPlaybackCompleted()
                    eventListener?.onPlaybackCompletedAndStopped(item, this@ExoPlayer)
                }
                else -> Unit
            }
        }

        /** A key request that failed (the licence server refused) is the player's licence error. */
        override fun onPlayerError(error: ExoPlaybackException) {
            fail(when {
                // This walks the cause chain from the error itself. A source error caused by a
                // DrmSessionException is therefore reported as LICENSE, not NONE, because this
                // check comes first.
                generateSequence<Throwable>(error) { it.cause }.any { it is DrmSession.DrmSessionException } ->
                    ExternalPlaybackException(PlayerErrors.LICENSE.errorCode, error)
                // Any other source error is reported as external with code NONE; every remaining
                // type counts as internal.
                error.type == ExoPlaybackException.TYPE_SOURCE -> ExternalPlaybackException(PlayerErrors.NONE.errorCode, error)
                else -> InternalPlaybackException(PlayerErrors.UNEXPECTED.errorCode)
            })
        }
    }

    /**
     * fail does not stop the player or reset started; it only ends the loading state and reports
     * the error.
     */
    private fun fail(e: PlaybackException) {
        preparing = false
        eventListener?.onHideLoading()
        eventListener?.onPlaybackException(e, playbackItem, this)
    }

    /**
     * The pause flag and the event are set even when playback is already paused.
     */
    override fun pausePlayer() {
        val exoPlayer = player ?: return
        exoPlayer.playWhenReady = false
        paused = true
        eventListener?.onPlaybackPause(playbackItem, this)
    }

    override fun resumePlayer() {
        val exoPlayer = player ?: return
        exoPlayer.playWhenReady = true
        paused = false
        eventListener?.onPlaybackResume(playbackItem, this)
    }

    override fun onStop() {
        // Stopping only pauses playback, so the prepared media stays loaded for a resume.
        pausePlayer()
    }

    override fun reset() {
        closeCommon()
    }

    override fun closeCommon() {
        // onPlaybackStopped fires only if an item was opening or playing; repeated close calls
        // after the first report nothing.
        val wasOpen = started || preparing
        preparing = false
        paused = false
        started = false
        player?.let {
            it.stop()
            // The media items are cleared, but the player and track selector stay, so initPlayback
            // can open the next item without a new connect.
            it.clearMediaItems()
        }
        if (wasOpen) {
            eventListener?.onPlaybackStopped(playbackItem, this)
        }
    }

    override fun closePlaybackSession(pCloseSessionUrl: String?) {
        // The close-session URL is not used.
        closeCommon()
    }

    override fun cleanupConvivaSession() {
        try {
            // A Conviva failure is only logged; it is not passed on to the caller.
            IConvivaClient.Impl.getInstance().cleanupSession()
        } catch (e: ConvivaException) {
            CrashSender.logException(e)
        }
    }

    override val currentPosition: Long
        get() = player?.currentPosition ?: 0

    override fun setCurrentPosition(position: Long) {
        player?.seekTo(position)
    }

    override fun getDuration(force: Boolean): Long {
        val duration = player?.duration ?: C.TIME_UNSET
        // C.TIME_UNSET, meaning the duration is not yet known, and a missing player both give 0.
        return if (duration == C.TIME_UNSET) 0 else duration
    }

    override fun setMaxBitrate(bandwidth: Int) {
        val selector = trackSelector ?: return
        // This caps the video bitrate in track selection; before connect there is no selector, so
        // nothing changes.
        selector.setParameters(selector.buildUponParameters().setMaxVideoBitrate(bandwidth))
    }

    /** As the token service gives it; without one the app's heartbeat stays off. */
    override val heartBeatInterval: Long
        get() = tokenInterval ?: 0

    /** The token was just taken, so the first beat comes one interval later. */
    override val heartBeatStartOffset: Long?
        get() = tokenInterval ?: 0

    override fun createHeartBeatRunnable(playbackItem: IPlaybackItem?, listener: HeartbeatPlayerEventListener?, handler: Handler?): Runnable? =
        playbackItem?.let { ExoHeartBeatTask(this, it, listener ?: heartbeatListener, handler) }

    override val optimalBitrateInches: Int
        get() = 0

    override val playerVersion: String?
        get() = ExoPlayerLibraryInfo.VERSION

    override val isPause: Boolean
        get() = paused

    /**
     * Follows ExoPlayer's isPlaying, which is false while the player is buffering even if it is
     * not paused.
     */
    override val isPlaying: Boolean
        get() = player?.isPlaying ?: false

    override val isPreparing: Boolean
        get() = preparing

    override fun updateEventListener(orionPlayerEventListeners: OrionPlayerEventListeners?) {
        // Replaces the constructor's listener for all later events; null silences them.
        eventListener = orionPlayerEventListeners
    }

    override val audioInfo: List<IPlayerLanguage>?
        get() = tracks(C.TRACK_TYPE_AUDIO)

    override val subtitlesInfo: List<IPlayerLanguage>?
        get() = tracks(C.TRACK_TYPE_TEXT)

    /** The tracks of the renderer of that type, numbered in the order of their groups. */
    private fun tracks(trackType: Int): List<IPlayerLanguage> {
        // Before the tracks have been mapped, the result is an empty list.
        val info = trackSelector?.currentMappedTrackInfo ?: return ArrayList()
        val result = ArrayList<IPlayerLanguage>()
        for (renderer in 0 until info.rendererCount) {
            if (info.getRendererType(renderer) != trackType) continue
            val groups = info.getTrackGroups(renderer)
            for (g in 0 until groups.length) {
                val group = groups.get(g)
                for (t in 0 until group.length) {
                    val format = group.getFormat(t)
                    // The label is preferred, with the language as the fallback; both the name and
                    // the language can be null.
                    val name = format.label ?: format.language
                    // The index is the track's position in the flat list across all groups; for
                    // example, two audio groups of one track each give 0 and 1.
                    result.add(ExoTrackOption(result.size, format.language, name, name))
                }
            }
        }
        return result
    }

    override val selectedAudioLocale: IPlayerLanguage?
        get() = selected(C.TRACK_TYPE_AUDIO, audioInfo)

    override val selectedSubtitlesLocale: IPlayerLanguage?
        get() = selected(C.TRACK_TYPE_TEXT, subtitlesInfo)

    private fun selected(trackType: Int, available: List<IPlayerLanguage>?): IPlayerLanguage? {
        val exoPlayer = player ?: return null
        val selections = exoPlayer.currentTrackSelections
        for (renderer in 0 until selections.length) {
            if (exoPlayer.getRendererType(renderer) != trackType) continue
            val selection = selections.get(renderer)?.takeIf { it.length() > 0 } ?: continue
            // Tracks are matched by the language of the first selected format, so when two tracks
            // share a language the first one listed is returned.
            val language = selection.getFormat(0).language ?: continue
            // The method returns at the first renderer of the type that has a selection, even if
            // no listed track matches, and then gives null.
            return available?.firstOrNull { it.languageCode == language }
        }
        return null
    }

    override fun selectAudioInfo(lang: IPlayerLanguage?) {
        val selector = trackSelector ?: return
        lang ?: return
        // Only a preferred language is set; ExoPlayer itself chooses the matching track.
        selector.setParameters(selector.buildUponParameters().setPreferredAudioLanguage(lang.languageCode))
    }

    /** Index -1 (ExoLangProvider's "off" option) turns subtitles off. */
    override fun selectSubtitlesInfo(lang: IPlayerLanguage?) {
        val selector = trackSelector ?: return
        val exoPlayer = player ?: return
        // A null language also turns subtitles off.
        val off = lang == null || lang.index == -1
        val parameters = selector.buildUponParameters()
        for (renderer in 0 until exoPlayer.rendererCount) {
            if (exoPlayer.getRendererType(renderer) == C.TRACK_TYPE_TEXT) {
                // Every text renderer is disabled, or enabled again, so choosing a language after
                // off turns the text renderers back on.
                parameters.setRendererDisabled(renderer, off)
            }
        }
        if (!off) {
            parameters.setPreferredTextLanguage(lang?.languageCode)
        }
        selector.setParameters(parameters)
    }

    override val langProvider: ILanguageProvider?
        get() = exoLangProvider ?: ExoLangProvider().also { exoLangProvider = it }

    /**
     * Fetches the asset's offline licence on a worker thread, for the DRM data of its DASH stream
     * (the asset's remote address; the content locator only names it to the licence service), and
     * keeps it under the asset id.
     */
    override fun cacheLicense(activity: Activity?, preCachedAsset: PreCachedAsset?, listener: IOfflineLicenseStorage.IOnLicenseAcquireSuccessListener?,
                              licenseAcquireErrorListener: LicenseProvider.IOnLicenseAcquireErrorListener?) {
        val asset = preCachedAsset ?: return
        // The activity's application context is used first, then the one from connect; with
        // neither, nothing happens and no listener is called.
        val appContext = activity?.applicationContext ?: context ?: return
        Thread({
            val item = asset.toPlaybackItem()
            val helper = offlineLicenseHelper(item)
            try {
                // A null item, or an item without a locator, goes to the error path below.
                val contentLocator = item?.videoModel?.contentLocator ?: throw IllegalStateException("no content locator")
                // This writes the shared token, so a playback that is running at the same time
                // also uses it for its next key request.
                vxtToken = webService.getToken(contentLocator, item.drmScheme, item.cpeId)?.token
                val dataSource = DefaultHttpDataSource.Factory().createDataSource()
                val manifest = DashUtil.loadManifest(dataSource, streamUri(asset.url))
                // Only the DRM data of the first period is licensed.
                val format = DashUtil.loadFormatWithDrmInitData(dataSource, manifest.getPeriod(0))
                    ?: throw IllegalStateException("no DRM data")
                // The key set is stored under asset.id, the same key that offlineKeySetId and
                // isLicenseValid look up.
                ILicenseStorage.newInstance(appContext).save(asset.id, helper.downloadLicense(format))
                mainHandler.post { listener?.onLicenseAcquired(asset) }
            } catch (e: Exception) {
                mainHandler.post {
                    val code = PlayerErrors.LICENSE_ACQUIRE_UNEXPECTED_RESPONSE.errorCode
                    // Any failure, from the token to the storage, reaches the error listener as
                    // LICENSE_ACQUIRE_UNEXPECTED_RESPONSE with the cause attached; the success
                    // listener is not called.
                    licenseAcquireErrorListener?.sendError(code, 0, ExternalPlaybackException(code, e))
                }
            } finally {
                // The helper is released whatever the outcome.
                helper.release()
            }
        }, "ExoPlayer-license").start()
    }

    /** A kept licence that is still valid is used as it is; else a new one is fetched. */
    override fun restoreLicense(activity: Activity?, preCachedAsset: PreCachedAsset?, listener: IOfflineLicenseStorage.IOnLicenseAcquireSuccessListener?,
                                errorListener: LicenseProvider.IOnLicenseAcquireErrorListener?) {
        val asset = preCachedAsset ?: return
        isLicenseValid(activity, asset.id, object : ISuccess<Boolean> {
            override fun success(valid: Boolean?) {
                // A null answer is treated as invalid, so a new licence is fetched.
                if (valid == true) {
                    listener?.onLicenseAcquired(asset)
                } else {
                    cacheLicense(activity, asset, listener, errorListener)
                }
            }
        })
    }

    /** The storage cannot list its licences, so none is reported invalid. */
    override fun checkLicenseStates(activity: Activity?, invalidLicensesListener: ISuccess<MutableList<String>>?) {
        invalidLicensesListener?.success(ArrayList())
    }

    override fun isLicenseValid(activity: Activity?, id: String?, isValidLicenseListener: ISuccess<Boolean>?) {
        val appContext = activity?.applicationContext ?: context
        // This answer comes synchronously on the caller's thread, while a real check is posted to
        // the main thread later.
        if (id == null || appContext == null) {
            isValidLicenseListener?.success(false)
            return
        }
        Thread({
            // The helper is built with no item, so its KeyCallback carries a null locator, scheme
            // and cpe id.
            val helper = offlineLicenseHelper(null)
            val valid = try {
                helper.isLicenseValid(ILicenseStorage.newInstance(appContext).get(id))
            } finally {
                helper.release()
            }
            mainHandler.post { isValidLicenseListener?.success(valid) }
        }, "ExoPlayer-license").start()
    }

    override fun deleteLicenses() {
        // Before connect there is no context, so nothing is cleared.
        val appContext = context ?: return
        ILicenseStorage.newInstance(appContext).clear()
    }

    /**
     * Each call builds a new helper with its own session manager, so every caller must release it.
     */
    private fun offlineLicenseHelper(item: IPlaybackItem?) =
        OfflineLicenseHelper(drmSessionManager(item), DrmSessionEventListener.EventDispatcher())
}
