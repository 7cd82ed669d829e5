/*
 * Interprets one heartbeat HTTP response and turns failures into thrown exceptions or side
 * effects. A success feeds the interval and token back to the heartbeat task, and 403 starts
 * login. Other 4xx bodies are parsed into specific errors, and a 5xx is tolerated once. The
 * retryPending flag carries state between calls, so responses must reach one handler in arrival
 * order. Counter is reset on login and on discarded-stream errors.
 */
package com.ralrevex.orionandroid.player.impl

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import by.istin.android.xcore.ContextHolder
import com.ralrevex.orionandroid.auth.LoginHelper
import com.ralrevex.orionandroid.auth.LoginRunnableModel
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory
import com.ralrevex.orionandroid.network.outage.IOutage
import com.ralrevex.orionandroid.player.ExternalPlaybackException
import com.ralrevex.orionandroid.player.model.PlayerErrorMetadata
import com.ralrevex.orionandroid.player.model.PlayerErrors
import com.ralrevex.orionandroid.xcore.impl.model.ErrorResponse
import com.ralrevex.orionandroid.xcore.impl.model.HeartbeatResponse
import java.io.Reader
import java.net.HttpURLConnection
import java.util.concurrent.atomic.AtomicLong

class HearthBeatErrorHandler(
        private val heartbeatTask: HeartbeatTask? = null,
        private val counter: Counter = Counter()
) {

    /**
     * Set by a tolerated failure and cleared only by a status below 300, so two tolerated failures
     * with no success between them escalate.
     */
    private var retryPending = false

    /**
     * Used for 4xx bodies that map to no known error.
     */
    private fun markRetry() {
        if (retryPending) {
            //if retry already pending, second retry should throw exception
            throw HeartbeatException(PlayerErrorMetadata(PlayerErrors.UNEXPECTED, HttpURLConnection.HTTP_BAD_REQUEST, null))
        }
        retryPending = true
    }

    @Throws(Exception::class)
    fun processResponse(statusCode: Int, reader: Reader) {
        when {
            statusCode < 300 -> {
                val heatbeatResponse = IGsonFactory.Impl.get().instance!!.fromJson(reader, HeartbeatResponse::class.java)
                // The flag is cleared only after both checks return, so if either check throws,
                // the pending retry remains.
                heartbeatTask?.verifyInterval(heatbeatResponse.interval)
                heartbeatTask?.verifyToken(heatbeatResponse.token)
                retryPending = false
            }

            // 403 is matched before the generic 4xx branch, and it leaves retryPending untouched.
            statusCode == HttpURLConnection.HTTP_FORBIDDEN -> {
                LoginHelper.startLoginActivity(LoginRunnableModel(ContextHolder.get(), null, null, false, true, false))
                counter.reset()
            }

            statusCode < 500 -> {
                val errorResponse = IGsonFactory.Impl.get().instance!!.fromJson(reader, ErrorResponse::class.java)
                // A null or empty error list counts as a tolerated failure, not as an error.
                if (errorResponse == null || errorResponse.isEmpty()) {
                    markRetry()
                } else {
                    // Only the first entry of the error list is examined.
                    val model = errorResponse[0]
                    if (model != null) {
                        val type = model.type
                        val reason = model.reason
                        val code = model.code
                        // The exact type/reason/code combinations must stay ahead of the generic
                        // invalid/prohibited case below, which would otherwise catch them as
                        // HeartbeatExceptions. For example, type request with reason invalid and
                        // code contentId throws ExternalPlaybackException(141).
                        when {
                            REQUEST_BODY == type && "invalid" == reason && TOKEN == code //token problem
                            -> throw ExternalPlaybackException(241)
                            REQUEST_BODY == type && PROHIBITED == reason && CONTENT_ID == code
                            -> throw ExternalPlaybackException(242)
                            REQUEST_BODY == type && "invalid" == reason && CHANNEL_ID == code
                            -> throw ExternalPlaybackException(244)
                            REQUEST == type && "invalid" == reason && CONTENT_ID == code
                            -> throw ExternalPlaybackException(141)
                            REQUEST == type && PROHIBITED == reason && CONTENT_ID == code
                            -> throw ExternalPlaybackException(142)
                            STATE == type && PROHIBITED == reason && DISCARDED_STREAM == code
                            -> {
                                // Reset happens before the throw, so the counter is cleared even
                                // though control leaves here.
                                counter.reset()
                                throw HeartbeatException(PlayerErrorMetadata(PlayerErrors.safeValueOf(code), HttpURLConnection.HTTP_BAD_REQUEST, model.retryTime))
                            }

                            "invalid" == reason
                                    || PROHIBITED == reason
                                    || MANDATORY == reason && PlayerErrors.MEDIA_ITEM_ID_OR_CHANNEL_ID_OR_LISTING_ID.value() == code -> {
                                // Because && binds tighter than ||, any invalid or prohibited
                                // reason lands here, while mandatory lands here only with the
                                // media-item/channel/listing code. The retry hint is
                                // nextDeviceChange for DEVICE_UNREGISTRED_ACTION_LIMIT_REACHED and
                                // retryTime otherwise.
                                val errors = PlayerErrors.safeValueOf(code)
                                throw HeartbeatException(PlayerErrorMetadata(errors, HttpURLConnection.HTTP_BAD_REQUEST, if (errors == PlayerErrors.DEVICE_UNREGISTRED_ACTION_LIMIT_REACHED) model.nextDeviceChange else model.retryTime))
                            }

                            else -> markRetry()
                        }
                    } else {
                        markRetry()
                    }
                }
            }

            else -> if (retryPending) {
                // For status 500 and above, the first failure only sets retryPending. A second one
                // with no success in between checks for an outage. For example, 500 then 502
                // either broadcasts ACTION_SHOW_OUTAGE_DIALOG or throws UNEXPECTED with 400, and
                // after a broadcast the flag stays set.
                if (IOutage.Impl.get().checkOutageSync()) {
                    LocalBroadcastManager.getInstance(ContextHolder.get()!!).sendBroadcast(Intent("com.ralrevex.orionandroid.ACTION_SHOW_OUTAGE_DIALOG"))
                } else {
                    throw HeartbeatException(PlayerErrorMetadata(PlayerErrors.UNEXPECTED, HttpURLConnection.HTTP_BAD_REQUEST, null))
                }
            } else {
                retryPending = true
            }
        }
    }

    /**
     * The AtomicLong lets the count be read, incremented and reset from different threads.
     */
    class Counter {

        private val counter = AtomicLong()

        val value: Long
            get() = counter.get()

        fun increment(): Long {
            return counter.incrementAndGet()
        }

        fun reset() {
            this.counter.set(0)
        }
    }

    companion object {

        const val DISCARDED_STREAM = "discardedStream"
        const val CHANNEL_ID = "channelId"
        const val CONTENT_ID = "contentId"
        const val REQUEST_BODY = "requestBody"
        const val STATE = "state"
        const val REQUEST = "request"
        const val TOKEN = "token"
        const val PROHIBITED = "prohibited"
        const val MANDATORY = "mandatory"
        const val INVALID = "invalid"
    }
}
