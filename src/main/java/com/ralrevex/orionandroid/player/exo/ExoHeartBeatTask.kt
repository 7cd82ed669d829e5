/*
 * Runs the periodic heartbeat for ExoPlayer playback. getResponse posts the player's current token
 * with the item's content locator, DRM scheme and CPE id through ExoWebService, and wraps the
 * reply's body stream and status code in a HeartBeatResponse. When the call fails with an
 * IOStatusException, the response carried by the exception is wrapped the same way, and other
 * IOExceptions propagate. Intervals and tokens handed to verifyInterval and verifyToken go
 * straight to the player, and constructRequestToken does nothing.
 */
package com.ralrevex.orionandroid.player.exo

import android.os.Handler
import by.istin.android.xcore.source.impl.http.exception.IOStatusException
import com.ralrevex.orionandroid.player.impl.HeartBeatResponse
import com.ralrevex.orionandroid.player.impl.HeartbeatTask
import com.ralrevex.orionandroid.player.impl.listeners.HeartbeatPlayerEventListener
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem
import okhttp3.Response
import java.io.IOException

class ExoHeartBeatTask(
    private val player: ExoPlayer,
    private val playbackItem: IPlaybackItem,
    listener: HeartbeatPlayerEventListener?,
    handler: Handler?
) : HeartbeatTask(playbackItem, listener, handler) {

    /**
     * Created on the first heartbeat, then reused for every later one.
     */
    private val exoWebService by lazy { ExoWebService() }

    override fun constructRequestToken() = Unit

    @Throws(IOException::class)
    override fun getResponse(): HeartBeatResponse {
        // An item without a video model sends an empty locator rather than failing.
        val contentLocator = playbackItem.videoModel?.contentLocator.orEmpty()
        val token = player.getToken()

        return try {
            val response: Response? =
                exoWebService.getTokenResponse(contentLocator, token, playbackItem.drmScheme, playbackItem.cpeId)

            // A null response gives a HeartBeatResponse with both stream and code null.
            HeartBeatResponse(response?.body()?.byteStream(), response?.code())
        } catch (e: IOStatusException) {
            // A status error is turned into a normal result, so the caller still gets its body and
            // code.
            val iOStatusException = e.response

            HeartBeatResponse(iOStatusException.body()?.byteStream(), iOStatusException?.code())
        }
    }

    override fun verifyInterval(receivedInterval: Long?) = player.setInterval(receivedInterval)

    override fun verifyToken(receivedToken: String?) {
        player.updateToken(receivedToken)
    }

}
