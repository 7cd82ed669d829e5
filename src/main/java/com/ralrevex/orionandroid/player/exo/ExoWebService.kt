/*
 * Makes the network calls that DRM playback needs. getTokenResponse posts the content locator, an
 * optional token and the DRM scheme to the license-token endpoint, and parseTokenResponse turns
 * the reply into a TokenResponse. getKey sends a DRM key request with session headers and a
 * license token, requesting a fresh token when none is passed in. It stores the returned device id
 * and throws IOStatusException on any status other than 200. getProvision posts a provisioning
 * request, and key and provision calls use the injected IHttp while token calls use a named
 * OkHttpAndroidDataSource.
 */
package com.ralrevex.orionandroid.player.exo

import androidx.annotation.WorkerThread
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.source.impl.http.exception.IOStatusException
import com.google.android.exoplayer2.drm.ExoMediaDrm
import com.ralrevex.orionandroid.componentprovider.provide
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest
import com.ralrevex.orionandroid.network.okhttp.IHttp
import com.ralrevex.orionandroid.network.okhttp.OkHttpAndroidDataSource
import com.ralrevex.orionandroid.player.XDeviceIdHelper
import java.io.IOException
import java.util.UUID
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ExoWebService : KoinComponent {

    /**
     * Resolved through Koin on first use.
     */
    private val http: IHttp by inject()

    @WorkerThread
    @Throws(IOException::class, JSONException::class)
    fun getKey(contentLocator: String?, uuid: UUID?, drmRequest: ExoMediaDrm.KeyRequest?, vxtToken: String?, drmScheme: String?, cpeId: String?): ByteArray? {
        // Stores the DRM device id returned by the license server
        val storeDeviceId = { response: Response ->
            val id = response.header("X-DRM-Device-ID")
            XDeviceIdHelper.setDeviceIdValue(XDeviceIdHelper.getEmbeddedDeviceId(), id)
        }

        // Any missing input returns null before any network call is made.
        if (contentLocator == null || uuid == null || drmRequest == null) {
            return null
        }

        val config = HorizonConfig.getInstance()
        val username = config.session.username
        val oespToken = config.session.oespToken
        // Without a passed-in token, a new one is requested. A missing "token" field throws
        // JSONException, and an empty response yields a null token.
        val token = vxtToken ?: parseTokenResponse(getTokenResponse(contentLocator, null, drmScheme, cpeId)).token

        if (token == null) {
            return null
        }

        val url = Api.DRM.getLicenseEme()
        val request = Request.Builder()
                .addHeader("X-OESP-Username", username)
                .addHeader("X-OESP-Token", oespToken)
                .addHeader("X-OESP-Content-Locator", contentLocator)
                .addHeader("X-OESP-License-Token", token)
                .addHeader("X-OESP-DRM-SchemeIdUri", URN_UUID + uuid)
                .url(url)
                .post(RequestBody.create(MediaType.parse(APPLICATION_JSON), drmRequest.data))
                .build()
        val response: Response = http.newCall(DataSourceRequest(url), request, true)
        // The device id is stored before the status check, so error responses also update it.
        storeDeviceId(response)

        if (response.code() != 200) {
            // The response is attached so that callers can read the failing body and code.
            throw IOStatusException("", response.code(), response.message(), response)
        }

        return response.body()?.bytes()
    }

    @WorkerThread
    @Throws(IOException::class)
    fun getProvision(drmRequest: ExoMediaDrm.ProvisionRequest?): ByteArray? {
        if (drmRequest == null) {
            return null
        }

        // The request data is decoded with the platform charset and appended as a signedRequest
        // query parameter, and the POST body is empty.
        val url = drmRequest.getDefaultUrl() + "&signedRequest=" + String(drmRequest.getData())
        val httpRequest = Request.Builder()
                .url(url)
                .post(RequestBody.create(null, ByteArray(0)))
                .build()

        // No status check is made here, so the body bytes are returned whatever the code.
        return http.newCall(DataSourceRequest(url), httpRequest, true).body()?.bytes()
    }

    @Throws(IOException::class, JSONException::class)
    fun getToken(contentLocator: String, drmScheme: String?, cpeId: String?): TokenResponse? {
        return parseTokenResponse(getTokenResponse(contentLocator, null, drmScheme, cpeId))
    }

    @Throws(IOException::class)
    fun getTokenResponse(contentLocator: String, token: String?, drmScheme: String?, cpeId: String?): Response? {
        val postDataModel = JSONObject().apply {
            put("contentLocator", contentLocator)
            // A null or empty token is left out of the body.
            if (!token.isNullOrEmpty()) {
                put("token", token)
            }
            // JSONObject.put with a null value removes the key, so a null scheme is omitted.
            put("drmScheme", drmScheme)
        }

        val endpoint = Api.DRM.getLicenseToken()
        val request: DataSourceRequest = PostDataSourceRequest(endpoint, postDataModel.toString())
        // The data source is looked up by name on every call.
        val http = provide<OkHttpAndroidDataSource>("xcore:okhttpdatasource")

        request.putHeader("X-OESP-CPE-ID", cpeId)

        return http.getResponse(request, null)
    }

    @Throws(IOException::class, JSONException::class)
    private fun parseTokenResponse(response: Response?): TokenResponse {
        // A missing response or body yields a TokenResponse with both fields null.
        val body = response?.body()?.string() ?: return TokenResponse(null, null)
        val jsonObject = JSONObject(body)
        val token = jsonObject.getString("token")
        // interval is 0 when absent, so it is null only in the no-body case.
        val interval: Long = if (jsonObject.has("interval")) jsonObject.getLong("interval") else 0
        return TokenResponse(token, interval)
    }

    data class TokenResponse(val token: String?,
                             val interval: Long?)

    companion object {

        const val APPLICATION_JSON = "application/json"

        /**
         * Followed by the UUID's string form to build the scheme id header value.
         */
        const val URN_UUID = "urn:uuid:"
    }
}
