/*
 * A bound Android service that turns a playback request into cast media and passes it to a
 * registered player controller. A client binds, gets the service through CafBinder, registers an
 * IChromeCastPlayerController with setListener, then calls initPlayback. The playback controller
 * reports back through playbackListener, which builds the media and calls start, or routes
 * failures to the error handler, which can call stopWithError. Both calls go through a nullable
 * reference, so a result that arrives before setListener is dropped.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.ralrevex.orionandroid.chromecastcore.model.error.CastError
import com.ralrevex.orionandroid.chromecastcore.model.media.ChromeCastPushMedia
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel
import com.ralrevex.orionandroid.ui.playernew.IPlayerError
import com.ralrevex.orionandroid.ui.playernew.PlayerErrorHandler
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem

import org.json.JSONObject

class ChromeCastCafControllerService : Service() {
    /**
     * Null until setListener is called; while null, start and stopWithError calls are skipped
     * without notice.
     */
    private var playerController: IChromeCastPlayerController? = null
    private var errorHandler: PlayerErrorHandler? = null
    private val cafBinder = CafBinder()
    private val playbackController = ChromeCastPlaybackController()
    private val playbackListener = object : ICastPlaybackController.IListener {
        override fun onPlaybackPrepared(pUpdatedPlaybackItem: IPlaybackItem,
                                        pUpdatedDetailsModel: ITitleCardDetailsModel,
                                        pStartPosition: Long) {
            // createPushMedia may return null, and start receives that null unchanged because its
            // media parameter is nullable.
            val media = createPushMedia(pUpdatedPlaybackItem, pUpdatedDetailsModel)
            playerController?.start(media, pStartPosition)
        }

        // Refresh results are ignored here.
        override fun onPlaybackRefreshed(pPlaybackItem: IPlaybackItem?, pUpdatedDetailsModel: ITitleCardDetailsModel?) {}

        override fun onPlaybackPrepareFailed(pPlayerError: IPlayerError) {
            errorHandler?.proceedPlaybackErrorModel(pPlayerError)
        }

        // Builds the cast media from the first available id; null when no id or asset type is found.
        private fun createPushMedia(item: IPlaybackItem, model: ITitleCardDetailsModel): ChromeCastPushMedia? {
            val json = JSONObject()
            var type: String? = null
            var contentId: String? = null

            // Branch order sets priority. For example, an item with both channelId and mediaItemId
            // becomes "live" and uses the model's stationId rather than any id on the item.
            when {
                !item.channelId.isNullOrEmpty() -> {
                    type = "live"
                    contentId = model.stationId
                }
                !item.listingId.isNullOrEmpty() -> {
                    type = if (model.isLive) "startover" else "replay"
                    contentId = item.listingId
                }
                !item.ndvrRecordingId.isNullOrEmpty() -> {
                    type = "ndvr"
                    contentId = item.ndvrRecordingId
                }
                !item.mediaItemId.isNullOrEmpty() -> {
                    type = "vod"
                    contentId = item.mediaItemId
                }
            }

            // A channel item whose model has no stationId ends here with null, even if it has
            // other ids, because only the first matching branch runs.
            if (contentId.isNullOrEmpty() || type.isNullOrEmpty()) {
                return null
            }

            json.put("assetType", type)

            return ChromeCastPushMedia.ChromeCastCafPushMedia(contentId, json)
        }
    }

    /**
     * The outcome comes back through playbackListener, not as a return value.
     */
    fun initPlayback(pId: String, pType: Int, pStartPosition: Long) {
        playbackController.preparePlayback(pId, pType, pStartPosition)
    }

    override fun onBind(intent: Intent): IBinder? {
        return cafBinder
    }

    override fun onCreate() {
        ChromeCastLog.dumpMethod()

        playbackController.addListener(playbackListener)

        // Errors that reach this handler can end playback through the registered controller's
        // stopWithError.
        errorHandler = PlayerErrorHandler(CastPlayerErrorListenerImpl(this, object : CastPlayerErrorListenerImpl.IPlayerErrorController {
            override fun stopWithError(e: CastError) {
                playerController?.stopWithError(e)
            }
        }))
    }

    override fun onDestroy() {
        playbackController.refresh()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ChromeCastLog.dumpMethod(javaClass.simpleName, intent)
        return super.onStartCommand(intent, flags, startId)
    }

    fun setListener(pPlayerController: IChromeCastPlayerController) {
        playerController = pPlayerController
    }

    companion object {}

    /**
     * Returns the service instance itself, so bound clients call setListener and initPlayback on
     * it directly.
     */
    inner class CafBinder : Binder() {
        val service: ChromeCastCafControllerService
            get() = this@ChromeCastCafControllerService
    }

    interface IChromeCastPlayerController {

        fun start(pMediaInfo: ChromeCastPushMedia?, pStartPosition: Long)

        fun stopWithError(pSetCode: CastError)
    }
}
