package com.ralrevex.orionandroid.xcore.impl.http

import android.content.Intent
import android.net.Uri

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.preference.PreferenceHelper
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.source.impl.http.exception.IOStatusException
import by.istin.android.xcore.utils.Holder

import com.ralrevex.orionandroid.componentprovider.AppUtils
import com.ralrevex.orionandroid.componentprovider.ContextModule
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.mqtt.IOboMqttManager
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.network.http.OrionResponseStatusHandler
import com.ralrevex.orionandroid.network.okhttp.DefaultResponseStatusHandler
import com.ralrevex.orionandroid.network.okhttp.OkHttpAndroidDataSource
import com.ralrevex.orionandroid.network.okhttp.requestbuilder.DefaultHttpRequestBuilder
import com.ralrevex.orionandroid.sessionRestoreFailed
import com.ralrevex.orionandroid.viewmodel.settingsrecording.PersonalizationCustomerProcessor

import java.io.IOException

import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * HttpAndroidDataSource for leveraging the MicroService Calls. Its request builder adds
 *
 * 1) `x-cus` (Household id),
 * 2) `x-oesp-token` and
 * 3) `x-oesp-username` headers to the request
 *
 * This class also implements the `x-oesp-token` invalidation logic. If the request fails with 401 or 403 error code,
 * the `component.PersonalizationService` is called to refresh the `x-oesp-token` and `x-oesp-username` and
 * then the original request is retried using the updated headers.
 */
open class MicroServicesHttpDataSource(
) : OkHttpAndroidDataSource(
        HttpRequestBuilder(),
        MicroServicesResponseStatusHandler(),
        sessionRestoreFailed
) {
    /**
     * Request builder that adds the `x-cus`, `x-oesp-token` and `x-oesp-username` headers and
     * builds the DELETE, POST and PUT requests with a JSON body.
     */
    private class HttpRequestBuilder(
    ) : DefaultHttpRequestBuilder(), KoinComponent {

        private val oboMqttManager: IOboMqttManager by inject()

        override fun build(request: DataSourceRequest): Request.Builder {
            val builder = super.build(request)
            val session = HorizonConfig.getInstance().session
            if (HorizonConfig.getInstance().isLoggedIn) {
                //customer can be null
                session.customer?.let {
                    builder
                            .addHeader("X-Cus", it.getHouseholdId())
                            .addHeader("X-OESP-Token", session.oespToken)
                            .addHeader("X-OESP-Username", session.username)

                    val mqttClientProvider = oboMqttManager.mqttClientProvider
                    // X-Dev is sent only when the request asks for it via obo_mqtt_client_id and
                    // the MQTT client is connected.
                    if (!request.getParam("obo_mqtt_client_id").isNullOrEmpty()
                            && mqttClientProvider.isConnected) {
                        builder.addHeader("X-Dev", mqttClientProvider.clientId)
                    }
                }
            }

            return builder
        }

        override fun createDeleteRequest(request: DataSourceRequest, url: String, uri: Uri): Request.Builder {
            val realUrl = request.getParam("REAL_REQUEST_URL").ifEmpty { url.split(Regex("\\?")).dropLastWhile { it.isEmpty() }[0] }
            val builder = Request.Builder().url(realUrl)
            builder.header("Content-Type", "application/json;charset=utf-8")
            val json = request.getParam("___body")
            if (json.isNullOrEmpty())
                builder.delete()
            else
                builder.delete(RequestBody.create(JSON_MEDIA_TYPE, json))
            return builder
        }

        override fun createPostRequest(request: DataSourceRequest, url: String, uri: Uri): Request.Builder {
            val builder = Request.Builder()
            val realUrl = request.getParam("REAL_REQUEST_URL").ifEmpty { url.split(Regex("\\?")).dropLastWhile { it.isEmpty() }[0] }
            builder.url(realUrl)
            builder.header("Content-Type", "application/json;charset=utf-8")
            val json = request.getParam("___body")
            if (json.isNotEmpty()) {
                builder.post(RequestBody.create(JSON_MEDIA_TYPE, json))
            } else {
                // OkHttp needs a body for POST, so an empty one with no media type is sent.
                builder.method("POST", RequestBody.create(null, byteArrayOf()))
            }
            return builder
        }

        override fun createPutRequest(request: DataSourceRequest, url: String, uri: Uri): Request.Builder {
            val builder = Request.Builder()
            // Unlike DELETE and POST, PUT ignores REAL_REQUEST_URL and always strips the query.
            builder.url(url.split(Regex("\\?")).dropLastWhile { it.isEmpty() }[0])
            builder.header("Content-Type", "application/json;charset=utf-8")
            val json = request.getParam("___body")
            if (json.isNotEmpty()) {
                builder.put(RequestBody.create(JSON_MEDIA_TYPE, json))
            } else {
                builder.method("PUT", RequestBody.create(null, byteArrayOf()))
            }
            return builder
        }

        companion object {
            private val JSON_MEDIA_TYPE = MediaType.parse("application/json;charset=utf-8")
        }

    }

    class MicroServicesResponseStatusHandler : DefaultResponseStatusHandler() {

        @Throws(IOException::class)
        override fun statusHandle(client: OkHttpAndroidDataSource, request: DataSourceRequest, httpRequest: Request, response: Response, isCached: Holder<Boolean>): Response {
            var resp = response
            // Only error codes reach the default handler, but the expiration check runs for every
            // response.
            if (resp.code() >= 400) {
                resp = super.statusHandle(client, request, httpRequest, response, isCached)
            }
            OrionResponseStatusHandler.checkDataSourceRequestExpiration(request, resp)
            return resp
        }
    }

    /**
     * Hook for subclasses to react to or replace errors that are not retried; by default the
     * exception is returned unchanged.
     */
    protected open fun processAndGetUnhandledException(statusException: IOStatusException): IOStatusException = statusException

    /**
     * Refetches the Auth tokens for the session using the `component.PersonalizationService`
     */
    private fun refreshAuthTokens() {
        try {
            val api = Api.MicroServices.getPersonalizationServiceApi()
            val config = HorizonConfig.getInstance()
            val session = config.session
            val householdId: String = session.customer!!.getHouseholdId() //customer can never be null in this place
            val tokenRequest = api.getAuthorisationUri(householdId)
            val dataSourceRequest = DataSourceRequest(tokenRequest)
            val request = createRequest(dataSourceRequest)
            // Calls getResponseInternal directly, so a 401 or 403 on the token request is not fed
            // back into processException.
            val response = getResponseInternal(dataSourceRequest, request, Holder(false))
            val customerProcessor = AppUtils.get<PersonalizationCustomerProcessor>(ContextModule.context, "xcore:PersonalizationCustomerProcessor:processor")
            customerProcessor.execute(dataSourceRequest, this, response.body()?.byteStream())
        } catch (republishException: IOException) {
            throw republishException
        } catch (e: Exception) {
            throw IOException(e)
        }
    }

    @Throws(IOException::class)
    override fun getResponse(request: DataSourceRequest?, isCached: Holder<Boolean>?): Response {
        // Waits while another thread is recovering the session, so the headers built next come
        // from the current session.
        waitForSession()
        return try {
            val httpRequest = createRequest(request)
            getResponseInternal(request, httpRequest, isCached)
        } catch (e: IOStatusException) {
            processException(e, request, isCached)
        }
    }

    /**
     * Handles 401 and 403 errors by refreshing the auth tokens and retrying the request; other errors are rethrown
     *
     * @param statusException Exception encountered while loading resource.
     * @param request The request that failed.
     * @param isCached Holder of the cached flag of the response.
     * @return Response of the retried request
     */
    @Throws(IOException::class)
    protected open fun processException(statusException: IOStatusException, request: DataSourceRequest?, isCached: Holder<Boolean>?): Response {
        val responseCode = statusException.getStatusCode()
        // Only 401 and 403 trigger a refresh and retry; every other status goes straight to
        // processAndGetUnhandledException.
        if (responseCode == 401 || responseCode == 403) {
            // Recorded before the refresh, so the time is stored even if the refresh fails.
            PreferenceHelper.set("LAST_CUSTOMER_SESSION_INVALIDATION_TIME", IServerTime.Impl.get().serverTime)
            // Only the thread that gets the lock refreshes; others wait and then retry with the
            // tokens it obtained.
            if (trySessionLock()) {
                try {
                    refreshAuthTokens()
                } catch (exception: IOStatusException) {
                    // the service refuses the session's own token (one the back office forgot): a signed-in
                    // session is renewed as the OESP calls' recovery renews it; false: the SSO user is asked to
                    // sign in again (its session then reads signed out, and a renewal of it would cancel the
                    // requests waiting, the sign-in page's own)
                    if (!HorizonConfig.getInstance().isLoggedIn) throw exception
                    val renewed = try {
                        renewSession()
                    } catch (renewal: IOStatusException) {
                        onMandatoryMicroServiceRequestFail()
                        throw exception
                    }
                    if (!renewed) throw exception
                } finally {
                    unlockSessionRecovery()
                }
            } else {
                waitForSession()
            }
            // The request is rebuilt so the retry carries the refreshed headers. It is retried
            // once; a second failure is not refreshed again.
            return try {
                val httpRequest = createRequest(request)
                getResponseInternal(request, httpRequest, isCached)
            } catch (e: IOStatusException) {
                throw processAndGetUnhandledException(e)
            }
        }
        throw processAndGetUnhandledException(statusException)
    }

    protected fun onMandatoryMicroServiceRequestFail() {
        ContextHolder.get().sendBroadcast(Intent("com.ralrevex.orionandroid.ACTION_SHOW_MICROSERVICES_NOT_AVAILABLE_DIALOG"))
    }

    override fun getAppServiceKey(): String = SYSTEM_SERVICE_KEY

    companion object {
        const val SYSTEM_SERVICE_KEY = "xcore:microServicesHttpDataSource"
    }
}
