/*
 * OkHttp data source for bulk listing requests, registered under its own app service key and built
 * with the nested status handler. That handler turns 204 and 304 into normal responses whose body
 * is just the status code as text. It leaves 200, 201, 202, 203, 205, 206 and 207 alone and passes
 * every other code to DefaultResponseStatusHandler. The expiration check then runs on whatever
 * response results. Relogin exceptions are ignored by this source.
 */
package com.ralrevex.orionandroid.xcore.impl.http;

import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;
import by.istin.android.xcore.utils.Holder;

import com.ralrevex.orionandroid.network.http.OrionResponseStatusHandler;
import com.ralrevex.orionandroid.network.okhttp.DefaultResponseStatusHandler;
import com.ralrevex.orionandroid.network.okhttp.OkHttpAndroidDataSource;
import com.ralrevex.orionandroid.network.okhttp.requestbuilder.IOkHttpRequestBuilder;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ListingBulkHttpAndroidDataSource extends OkHttpAndroidDataSource implements IDataSource.ICacheValidationSupport {

    public static final String SYSTEM_SERVICE_KEY = "xcore:bulkListingHttpdatasource";
    private static final String TAG = ListingBulkHttpAndroidDataSource.class.getSimpleName();

    public ListingBulkHttpAndroidDataSource(IOkHttpRequestBuilder requestBuilder) {
        // Each data source instance builds its own ResponseStatusHandler.
        super(requestBuilder, new ResponseStatusHandler());
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public void handleReloginException() {
        // do nothing by default
    }

    public static class ResponseStatusHandler extends DefaultResponseStatusHandler {

        @Override
        public Response statusHandle(OkHttpAndroidDataSource dataSource,
                                     DataSourceRequest dataSourceRequest,
                                     Request request,
                                     Response response,
                                     Holder<Boolean> isStatusSupported) throws IOException {
            int code = response.code();
            // A 204 carries no body to parse, so its body is replaced with the text "204" and the
            // status is marked as supported.
            if (code == 204) {
                String value = Integer.toString(204);
                response = response.newBuilder()
                        .body(ResponseBody.create(MEDIA_TYPE_MARKDOWN, value))
                        .build();
                isStatusSupported.set(true);
            } else if (code == 304) {
                String value = Integer.toString(304);
                response = response.newBuilder()
                        .body(ResponseBody.create(MEDIA_TYPE_MARKDOWN, value))
                        .build();
                // Unlike the 204 case, this also records "304" under the key "304" in the request
                // params, so later code can see that the server answered 304.
                dataSourceRequest.putParam(value, value);
                isStatusSupported.set(true);
            } else if (code < 200 || code > 207) {
                response = super.statusHandle(dataSource, dataSourceRequest, request, response, isStatusSupported);
            }
            // Runs after every branch, so it sees the rewritten 204 or 304 response, the untouched
            // 2xx response or the default handler's result.
            OrionResponseStatusHandler.checkDataSourceRequestExpiration(dataSourceRequest, response);
            return response;
        }
    }

}
