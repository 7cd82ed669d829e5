/*
 * Maps a heartbeat failure to a report on the heartbeat listener when run. Socket timeouts are
 * counted in a shared holder and reported only once the retry limit is reached. Other throwables
 * are routed by type to onPlaybackException, processHeartbeatError or onVideoError.
 */
package com.ralrevex.orionandroid.player.impl

import by.istin.android.xcore.utils.Holder
import com.google.gson.JsonSyntaxException
import com.ralrevex.orionandroid.player.ExternalPlaybackException
import com.ralrevex.orionandroid.player.PlaybackException
import com.ralrevex.orionandroid.player.impl.listeners.HeartbeatPlayerEventListener
import com.ralrevex.orionandroid.player.model.PlayerErrorMetadata
import com.ralrevex.orionandroid.player.model.PlayerErrors
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException

class ErrorHandlingRunnable(private val heartbeatPlayerEventListener: HeartbeatPlayerEventListener?,
                            private val timeOutExceptionCount: Holder<Int>?,
                            private val ex: Throwable) : Runnable {
    override fun run() {
        val l = heartbeatPlayerEventListener
        if (ex is SocketTimeoutException) {
            val hold = timeOutExceptionCount
            // With no holder, the first timeout is reported at once. Otherwise a holder at 8 is
            // raised to 9, and the next timeout finds 9 not below the limit and reports
            // ExternalPlaybackException(243). The count is not reset here.
            if (hold != null && hold.get() < COUNT_OF_HB_REQUEST_TIME_OUT_RETRY) {
                hold.set(hold.get() + 1)
            } else {
                l?.onPlaybackException(ExternalPlaybackException(243), null, null)
            }
        } else if (ex is PlaybackException) {
            l?.onPlaybackException(ex, null, null)

        } else if (ex is HeartbeatException) {
            val pem = ex.playerErrorMetadata

            // A HeartbeatException that carries metadata goes to processHeartbeatError; without
            // metadata, only its code is reported.
            if (pem != null) {
                l?.processHeartbeatError(pem)
            } else {
                l?.onVideoError(ex.code)
            }

        } else if (ex is JsonSyntaxException) {
            l?.processHeartbeatError(PlayerErrorMetadata(PlayerErrors.UNEXPECTED, HttpURLConnection.HTTP_BAD_REQUEST, null))
        } else if (ex is UnknownHostException) {
            l?.onVideoError(-2004)
        } else {
            l?.onVideoError(-2030)
        }
    }

    companion object {

        const val COUNT_OF_HB_REQUEST_TIME_OUT_RETRY = 9
    }
}
