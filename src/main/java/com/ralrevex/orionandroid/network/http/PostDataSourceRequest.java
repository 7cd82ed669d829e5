package com.ralrevex.orionandroid.network.http;

import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.network.okhttp.model.Type;
import com.ralrevex.orionandroid.network.okhttp.requestbuilder.DefaultHttpRequestBuilder;

/**
 * A POST with a body. Its URI carries "_httptype=POST" for the request builders; the address to
 * post to is kept under REAL_REQUEST_URL and the body under "___body".
 */
public class PostDataSourceRequest extends DataSourceRequest {

    public static final String REAL_REQUEST_URL = "REAL_REQUEST_URL";
    public static final String BODY = "___body";

    public PostDataSourceRequest(String url, String body) {
        super(DefaultHttpRequestBuilder.getUrl(url, Type.POST));
        putParam(REAL_REQUEST_URL, url);
        putParam(BODY, body);
    }
}
