/*
 * Contract for running OkHttp requests on behalf of data source requests, with a choice of
 * redirect handling and timeout, plus clearing the response cache.
 */
package com.ralrevex.orionandroid.network.okhttp;

import by.istin.android.xcore.source.DataSourceRequest;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public interface IHttp {

    void clearCache();

    Response newCall(DataSourceRequest request, Request okhttpRequest, boolean followRedirects)
            throws IOException;

    Response newCall(DataSourceRequest request, Request okhttpRequest, boolean followRedirects,
                     int requestTimeout) throws IOException;
}
