package com.ralrevex.orionandroid.player.impl

import android.os.Handler
import by.istin.android.xcore.preference.PreferenceHelper
import by.istin.android.xcore.source.impl.http.exception.IOStatusException
import by.istin.android.xcore.utils.Holder
import com.ralrevex.orionandroid.componentprovider.provide
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest
import com.ralrevex.orionandroid.network.okhttp.OkHttpAndroidDataSource
import com.ralrevex.orionandroid.player.impl.listeners.HeartbeatPlayerEventListener
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem
import org.json.JSONObject
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringReader

/**
 * One heartbeat of a playback, run on each tick of the heartbeat timer: it tells the licence
 * service that the item still plays, takes the token and interval it answers with, and hands any
 * failure to ErrorHandlingRunnable on the listener's handler.
 */
open class HeartbeatTask(
    private val playbackItem: IPlaybackItem?,
    private val listener: HeartbeatPlayerEventListener?,
    private val handler: Handler?
) : Runnable {

    private val errorHandler by lazy { HearthBeatErrorHandler(this) }
    private val timeOutExceptionCount = Holder<Int>(0)

    /**
     * The token sent with the next heartbeat: the last one the service gave, else the signing key.
     */
    protected var requestToken: String? = null
    private var receivedToken: String? = null

    override fun run() {
        try {
            constructRequestToken()
            val response = getResponse()
            val reader = response.stream?.let { InputStreamReader(it) } ?: StringReader("")
            reader.use { errorHandler.processResponse(response.code ?: 500, it) }
        } catch (e: Exception) {
            val errorRunnable = ErrorHandlingRunnable(listener, timeOutExceptionCount, e)
            if (handler == null || !handler.post(errorRunnable)) {
                errorRunnable.run()
            }
        }
    }

    open fun constructRequestToken() {
        requestToken = receivedToken ?: PreferenceHelper.getString(SIGNING_KEY, null)
    }

    @Throws(IOException::class)
    open fun getResponse(): HeartBeatResponse {
        val body = JSONObject().apply {
            put("contentLocator", playbackItem?.videoModel?.contentLocator.orEmpty())
            put("token", requestToken)
            put("position", listener?.heartbeatPosition ?: 0L)
        }
        val http = provide<OkHttpAndroidDataSource>("xcore:okhttpdatasource")
        return try {
            val response = http.getResponse(PostDataSourceRequest(Api.DRM.getHeartbeatUrl(), body.toString()), null)
            HeartBeatResponse(response?.body()?.byteStream(), response?.code())
        } catch (e: IOStatusException) {
            val response = e.response ?: throw e
            HeartBeatResponse(response.body()?.byteStream(), response.code())
        }
    }

    /**
     * A received interval replaces the stored heartbeat interval; null keeps it.
     */
    open fun verifyInterval(receivedInterval: Long?) {
        if (receivedInterval != null) {
            PreferenceHelper.set(HEARTBEAT_INTERVAL, receivedInterval)
        }
    }

    open fun verifyToken(receivedToken: String?) {
        if (!receivedToken.isNullOrEmpty()) {
            this.receivedToken = receivedToken
        }
    }

    companion object {
        const val SIGNING_KEY = "PREFERENCES_PLAYER_SIGNING_KEY"
        const val HEARTBEAT_INTERVAL = "PREFERENCES_HEARTBEAT_INTERVAL"
    }
}
