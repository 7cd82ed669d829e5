/*
 * Checks the HTTP status of an OkHttp response. It either returns the response unchanged or throws
 * IOStatusException carrying the status, message, body text and response. Which codes pass depends
 * on the request's cache-control version.
 */
package com.ralrevex.orionandroid.network.okhttp;

import android.net.ParseException;

import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.impl.http.exception.IOStatusException;
import by.istin.android.xcore.utils.Holder;

import com.ralrevex.orionandroid.network.util.EntityUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;

public class DefaultResponseStatusHandler implements IOkHttpResponseStatusHandler {

    private static final String TAG = DefaultResponseStatusHandler.class.getSimpleName();

    /**
     * Never returns normally: it reads the body as text, which consumes it, and throws with that
     * text. The Response return type lets callers write return on the call.
     */
    private Response logAndThrowError(Request request, Response response, int statusCode) throws IOException {
        String entityContent = EntityUtils.toString(response);
        StringBuilder sb = new StringBuilder();
        sb.append(response.message()).append(" ").append(entityContent);
        throw new IOStatusException(response.message(), statusCode, entityContent, response);
    }

    @Override
    public Response statusHandle(OkHttpAndroidDataSource okHttpHttpAndroidDataSource, DataSourceRequest request, Request okhttpRequest, Response response, Holder<Boolean> isNeedToWriteSuccessResultIntoCursor) throws ParseException, IOException {
        int statusCode = response.code();
        // Under the custom cache-control version only 200 passes, so a 304 throws. Every other
        // version accepts both 200 and 304.
        if ("XCORE_CUSTOM_CACHE_CONTROL_VERSION".equals(request.getCacheControlVersion())) {
            if (statusCode != HttpURLConnection.HTTP_OK) {
                logAndThrowError(okhttpRequest, response, statusCode);
            }
        } else if (statusCode != HttpURLConnection.HTTP_OK && statusCode != HttpURLConnection.HTTP_NOT_MODIFIED) {
            return logAndThrowError(okhttpRequest, response, statusCode);
        }
        return response;
    }
}
