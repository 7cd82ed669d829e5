package com.ralrevex.orionandroid.xcore.impl.http;

import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.network.okhttp.model.Type;
import com.ralrevex.orionandroid.network.okhttp.requestbuilder.DefaultHttpRequestBuilder;

/**
 * A PUT request with a JSON body; the real URL and the body travel as params, as for
 * PostDataSourceRequest.
 */
public class PutDataSourceRequest extends DataSourceRequest {

    public PutDataSourceRequest(String url, String body) {
        super(DefaultHttpRequestBuilder.getUrl(url, Type.PUT));
        putParam(PostDataSourceRequest.REAL_REQUEST_URL, url);
        putParam(PostDataSourceRequest.BODY, body);
    }
}
