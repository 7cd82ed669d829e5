package com.ralrevex.orionandroid.network.okhttp;

import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.Holder;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Checks a reply's status: returns the reply to use, or throws for an error status.
 */
public interface IOkHttpResponseStatusHandler {

    Response statusHandle(OkHttpAndroidDataSource dataSource, DataSourceRequest request, Request okhttpRequest,
                          Response response, Holder<Boolean> isNeedToWriteSuccessResultIntoCursor) throws IOException;
}
