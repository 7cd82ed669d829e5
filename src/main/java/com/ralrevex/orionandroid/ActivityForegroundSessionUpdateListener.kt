/*
 * Refreshes the web session when the app comes back to the foreground after an activity was
 * stopped. One flag links the callbacks: a stop sets it, a create or destroy clears it, and
 * onForeground consumes it by calling refreshSession for that activity. Each success callback
 * compares the replay opt-in value it captured with the value after the refresh, and forces a
 * refresh of the activity if it changed.
 */
package com.ralrevex.orionandroid

import android.app.Activity
import android.os.Bundle
import by.istin.android.xcore.Core
import by.istin.android.xcore.callable.ISuccess
import by.istin.android.xcore.source.DataSourceRequest
import com.ralrevex.orionandroid.auth.LoginHelper
import com.ralrevex.orionandroid.auth.LoginRunnableModel
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory
import com.ralrevex.orionandroid.executors.IUpdate
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.legacy.IForceRefreshable
import com.ralrevex.orionandroid.model.login.WebSessionResponse
import com.ralrevex.orionandroid.model.websession.WebSession
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest
import com.ralrevex.orionandroid.network.login.ICredentialManager
import com.ralrevex.orionandroid.network.login.credentials.AuthCredential
import com.ralrevex.orionandroid.network.session.SessionManager

class ActivityForegroundSessionUpdateListener : ActivityStateListener() {

    private var sessionUpdatePending = false

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        sessionUpdatePending = false
    }

    override fun onActivityDestroyed(activity: Activity?) {
        super.onActivityDestroyed(activity)
        sessionUpdatePending = false
    }

    override fun onActivityStopped(activity: Activity?) {
        super.onActivityStopped(activity)
        // Any stop arms the refresh; a create or destroy that follows before the foreground event
        // disarms it.
        sessionUpdatePending = true
    }

    override fun onForeground(activity: Activity?) {
        super.onForeground(activity)
        if (sessionUpdatePending) {
            // Cleared before the request, so a second foreground event does not start another
            // refresh; a null activity drops the refresh.
            sessionUpdatePending = false
            activity?.let { refreshSession(it) }
        }
    }

    /**
     * Three paths: anonymous users do a GET on the session URI. Named users without a refresh
     * token post their credentials as JSON through SessionManager. Named users with a refresh
     * token post it to the session URI, as the data source's session recovery does.
     */
    private fun refreshSession(activity: Activity) {
        val credentials = ICredentialManager.Impl.get().credentials

        val dataSourceRequest: DataSourceRequest
        val url: String
        val data: String?

        if (credentials.isAnon) {
            url = Api.User.getSessionURI()
            data = null
        } else {
            val username = credentials.username
            val refreshToken = credentials.refreshToken
            val email = AuthCredential(username, credentials.password, refreshToken)

            // With no refresh token, SessionManager makes the whole call with the serialized
            // credentials, and the Runnable passed to it re-enters refreshSession with the same
            // activity, reading the credentials again.
            if (refreshToken.isNullOrEmpty()) {
                url = Api.User.getSessionURIWithToken()
                data = IGsonFactory.Impl.get().instance.toJson(email)
                SessionManager(activity).getSessionWithCorrectBackOffice(url, data, false,
                    SessionUpdateCallback(activity), Runnable {
                        refreshSession(activity)
                    })

                // Returning here skips the Core request below, so SuccessCallback and
                // LoginOnErrorListener do not act on this path.
                return
            } else {
                data = IGsonFactory.Impl.get().instance.toJson(email)
                url = Api.User.getSessionURI()
            }
        }

        // Only the anonymous path leaves data null and sends a plain DataSourceRequest; the token
        // path posts JSON.
        dataSourceRequest = if (data.isNullOrEmpty()) DataSourceRequest(url) else PostDataSourceRequest(url, data)
        // Marks the request to force a data update and not be cached, so each refresh goes to the
        // server.
        dataSourceRequest.isForceUpdateData = true
        dataSourceRequest.setCacheable(false)

        Core.with(activity)
            .setDataSourceRequest(dataSourceRequest)
            .setProcessorKey("xcore:websession:processor")
            // the login data source gives the web session processor the answer's status
            .setDataSourceKey("xcore:loginokhttpdatasource")
            .setDataSourceServiceListener(LoginOnErrorListener(activity))
            .setSuccess(SuccessCallback(activity))
            .execute()
    }

    private class LoginOnErrorListener(private val activity: Activity) : Core.SimpleDataSourceServiceListener() {
        override fun onError(exception: Exception) {
            super.onError(exception)
            // Any error on the Core path sends the user to the login screen with the flag
            // arguments as given; onDone is left empty.
            LoginHelper.startLoginActivity(LoginRunnableModel(activity, null, null, false, true, false))
        }

        override fun onDone(resultData: Bundle) {}
    }

    inner class SuccessCallback(private val activity: Activity) : ISuccess<Any> {
        /**
         * Read when the callback is built, before the request runs, so success compares the value
         * from before the refresh with the value after processing.
         */
        private val initialReplayOptIn = HorizonConfig.getInstance().isReplayTvOptedIn

        override fun success(data: Any?) {
            // the session's new refresh token is kept, as the data source's session recovery keeps it
            (data as? WebSessionResponse)?.webSession?.let {
                ICredentialManager.Impl.get().updateAccount(activity, it.refreshToken, it.refreshTokenExpiry)
            }
            val config = HorizonConfig.getInstance()
            val prevState = initialReplayOptIn
            if (prevState != config.isReplayTvOptedIn) {
                (activity as? IForceRefreshable)?.forceRefresh()
            }
        }
    }

    inner class SessionUpdateCallback(private val activity: Activity) : IUpdate<WebSession> {
        private val initialReplayOptIn = HorizonConfig.getInstance().isReplayTvOptedIn

        override fun onResult(data: WebSession) {
            val config = HorizonConfig.getInstance()
            val prevState = initialReplayOptIn
            if (prevState != config.isReplayTvOptedIn) {
                (activity as? IForceRefreshable)?.forceRefresh()
            }
        }

        /**
         * Errors on the SessionManager path are ignored here, with no login redirect as on the
         * Core path.
         */
        override fun onError(e: Throwable) {}
    }
}
