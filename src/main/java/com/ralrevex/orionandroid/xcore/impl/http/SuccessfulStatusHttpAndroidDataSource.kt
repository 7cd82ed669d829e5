/*
 * Rewrites each HTTP response this handler receives into a small JSON summary of whether the call
 * succeeded, so callers read one uniform body shape. statusHandle logs the exchange and reads the
 * status code. For 4xx codes it may parse the server's error body into ErrorResponse. It then
 * serializes a SuccessfulStatusResponse with Gson and returns a copy of the response carrying that
 * JSON in place of the original body.
 */
package com.ralrevex.orionandroid.xcore.impl.http

import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.Holder
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory
import com.ralrevex.orionandroid.network.okhttp.DefaultResponseStatusHandler
import com.ralrevex.orionandroid.network.okhttp.OkHttpAndroidDataSource
import com.ralrevex.orionandroid.network.okhttp.requestbuilder.IOkHttpRequestBuilder
import com.ralrevex.orionandroid.network.util.RequestLoggerUtils
import com.ralrevex.orionandroid.xcore.gson.response.SuccessfulStatusResponse
import com.ralrevex.orionandroid.xcore.impl.model.ErrorResponse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.IOException

/**
 * The data source is registered under SYSTEM_SERVICE_KEY, which getAppServiceKey returns.
 */
class SuccessfulStatusHttpAndroidDataSource(requestBuilder: IOkHttpRequestBuilder)
    : OkHttpAndroidDataSource(requestBuilder, SuccessfulStatusHandler()) {

    override fun getAppServiceKey(): String {
        return SYSTEM_SERVICE_KEY
    }

    internal class SuccessfulStatusHandler : DefaultResponseStatusHandler() {

        /**
         * Tries a JSON object first, then an array, and returns false only when both parses throw;
         * for example "[1]" fails as an object but passes as an array, so it returns true.
         */
        private fun isValidJson(json: String): Boolean {
            try {
                JSONObject(json)
            } catch (jsonException: JSONException) {
                try {
                    JSONArray(json)
                } catch (jsonArrayException: JSONException) {
                    return false
                }

            }

            return true
        }

        @Throws(IOException::class)
        override fun statusHandle(dataSource: OkHttpAndroidDataSource, dataSourceRequest: DataSourceRequest,
                                  request: Request, response: Response, isCached: Holder<Boolean>): Response {
            RequestLoggerUtils.log(request, response)

            val responseCode = response.code()

            val gsonInstance = IGsonFactory.Impl.get().instance
            var errorResponse: ErrorResponse? = null

            // Only 4xx bodies are read. For 2xx, 3xx and 5xx codes errorResponse stays null.
            if (responseCode in 400..499) {
                // string() consumes the body stream, and a missing body is treated as empty, which
                // skips parsing.
                val responseBody = response.body()?.string() ?: ""
                if (responseBody.isNotEmpty() && isValidJson(responseBody)) {
                    errorResponse = gsonInstance.fromJson(responseBody, ErrorResponse::class.java)
                }
            }

            // The success flag is true only for 200..299, so a 304 yields false with a null error.
            val successfulStatusResponse = SuccessfulStatusResponse(responseCode in 200..299, errorResponse)

            val newResponseBody = gsonInstance.toJson(successfulStatusResponse)

            // The original body is closed before it is swapped out; for a 4xx code it has already
            // been consumed by string() above.
            response.body()?.close()
            // newBuilder keeps the code, headers and request and replaces only the body with the
            // serialized summary.
            return response.newBuilder().body(ResponseBody.create(OkHttpAndroidDataSource.MEDIA_TYPE_MARKDOWN, newResponseBody)).build()
        }
    }

    companion object {

        const val SYSTEM_SERVICE_KEY = "xcore:successfulStatusHttpAndroidDataSource"
    }
}
