package com.ralrevex.orionandroid.network.http;

import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.Holder;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.okhttp.DefaultResponseStatusHandler;
import com.ralrevex.orionandroid.network.okhttp.OkHttpAndroidDataSource;
import com.ralrevex.orionandroid.network.util.ExpirationCheckingUtils;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The default status handling, then the request's time is kept for its next If-Modified-Since.
 */
public class OrionResponseStatusHandler extends DefaultResponseStatusHandler {

    @Override
    public Response statusHandle(OkHttpAndroidDataSource dataSource, DataSourceRequest request, Request okhttpRequest,
                                 Response response, Holder<Boolean> isNeedToWriteSuccessResultIntoCursor) throws IOException {
        Response checked = super.statusHandle(dataSource, request, okhttpRequest, response, isNeedToWriteSuccessResultIntoCursor);
        checkDataSourceRequestExpiration(request, checked);
        return checked;
    }

    /**
     * A request that went out with an If-Modified-Since check (ExpirationCheckingUtils) and got new
     * content stores its request time, so the next one asks only for what changed since then. A
     * 304 or an error keeps the time stored before.
     */
    public static void checkDataSourceRequestExpiration(DataSourceRequest request, Response response) {
        if (request == null || response == null || response.code() != HttpURLConnection.HTTP_OK) {
            return;
        }
        String requestTime = request.getParam("REQUEST_TIME");
        if (StringUtil.isEmpty(requestTime)) {
            return;
        }
        ExpirationCheckingUtils.setLastRequestTime(request.getUri(), Long.parseLong(requestTime));
    }
}
