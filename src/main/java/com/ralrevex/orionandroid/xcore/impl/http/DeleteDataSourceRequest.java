package com.ralrevex.orionandroid.xcore.impl.http;

import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.network.okhttp.model.Type;
import com.ralrevex.orionandroid.network.okhttp.requestbuilder.DefaultHttpRequestBuilder;

/**
 * A DELETE request without a body; the real URL travels as a param, as for PostDataSourceRequest.
 */
public class DeleteDataSourceRequest extends DataSourceRequest {

    public DeleteDataSourceRequest(String url) {
        super(DefaultHttpRequestBuilder.getUrl(url, Type.DELETE));
        putParam(PostDataSourceRequest.REAL_REQUEST_URL, url);
    }
}
