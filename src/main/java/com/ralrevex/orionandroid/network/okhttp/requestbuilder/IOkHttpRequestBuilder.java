package com.ralrevex.orionandroid.network.okhttp.requestbuilder;

import by.istin.android.xcore.source.DataSourceRequest;

import java.io.IOException;

import okhttp3.Request;

/**
 * Turns the app's request into an OkHttp request builder.
 */
public interface IOkHttpRequestBuilder {

    Request.Builder build(DataSourceRequest dataSourceRequest) throws IOException;
}
