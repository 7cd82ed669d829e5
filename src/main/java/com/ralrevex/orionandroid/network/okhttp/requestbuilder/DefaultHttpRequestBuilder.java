/*
 * Turns a DataSourceRequest into an OkHttp Request.Builder. The HTTP method comes from the
 * "_httptype" query parameter, which getUrl appends, and defaults to GET. A POST or PUT that
 * carries a "___body" parameter sends that JSON to the URL in REAL_REQUEST_URL. Otherwise the
 * query parameters become a form body sent to the URL without its query. Subclasses can change the
 * URI through prepare and replace any create method. Headers with values are added last.
 */
package com.ralrevex.orionandroid.network.okhttp.requestbuilder;

import android.net.Uri;
import android.text.TextUtils;

import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.UriUtils;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.okhttp.model.Type;
import com.ralrevex.orionandroid.network.okhttp.util.ExFormEncodingBuilder;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class DefaultHttpRequestBuilder implements IOkHttpRequestBuilder {

	public static final String TYPE = "_httptype";
	protected static final String Q = "\\?";
	private static final String REAL_REQUEST_URL = "REAL_REQUEST_URL";
	private static final String BODY = "___body";
	private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

	private static void addFormParameters(Uri uri, Request.Builder requestBuilder, Type type) {
		//request builder should be defined before this method invoke
		if(type != Type.POST && type != Type.PUT) {
			throw new IllegalStateException("type of request must be POST or PUT");
		}
		Set<String> keys = UriUtils.getQueryParameters(uri);
		ExFormEncodingBuilder formEncodingBuilder = new ExFormEncodingBuilder("UTF-8");
		for (String key : keys) {
			if (!key.equals(TYPE)) {
				String parameter = uri.getQueryParameter(key);
				formEncodingBuilder.add(key, parameter);
			}
		}
		if (type == Type.POST) {
			requestBuilder.post(formEncodingBuilder.build());
		} else {
			requestBuilder.put(formEncodingBuilder.build());
		}
	}

	public static String getUrl(String url, Type type) {
		if (url.indexOf("?") > 0) {
			return url + "&" + TYPE + "=" + type.name();
		} else {
			return url + "?" + TYPE + "=" + type.name();
		}
	}

	/**
	 * Identity hook that subclasses can override to rewrite the URI before it is parsed.
	 */
	protected String prepare(String uri) {
		return uri;
	}

	@Override
	public Request.Builder build(DataSourceRequest dataSourceRequest) throws IOException {
		String uriString = prepare(dataSourceRequest.getUri());
		Uri uri = Uri.parse(uriString);
		Type type = Type.GET;
		String typeString = uri.getQueryParameter(TYPE);
		if (!TextUtils.isEmpty(typeString)) {
			// Case is ignored, so "post" selects POST; a name that is not a Type constant throws
			// IllegalArgumentException.
			type = Type.valueOf(typeString.toUpperCase());
		}
		Request.Builder requestBuilder = null;
		switch (type) {
			case GET:
				requestBuilder = creteGetRequest(uriString);
				break;
			case POST:
				requestBuilder = createPostRequest(dataSourceRequest, uriString, uri);
				break;
			case PUT:
				requestBuilder = createPutRequest(dataSourceRequest, uriString, uri);
				break;
			case DELETE:
				requestBuilder = createDeleteRequest(dataSourceRequest, uriString, uri);
				break;
		}
		Map<String, String> headers = dataSourceRequest.getHeaders();
		for (String headerName : headers.keySet()) {
			String headerValue = headers.get(headerName);
			if (StringUtil.isNotEmpty(headerValue)) {
				// header() replaces any earlier value with the same name; values that
				// StringUtil.isNotEmpty rejects are skipped.
				requestBuilder.header(headerName, headerValue);
			}
		}
		return requestBuilder;
	}

	protected Request.Builder createDeleteRequest(DataSourceRequest dataSourceRequest, String uriString, Uri uri) {
		// The full URI is kept, including "_httptype" and any other query parameters.
		return new Request.Builder().delete().url(uriString);
	}

	protected Request.Builder createPutRequest(DataSourceRequest dataSourceRequest, String uriString, Uri uri) {
		String body = dataSourceRequest.getParam(BODY);
		if (body != null) {
			// a PutDataSourceRequest: its JSON body goes to its real URL
			return new Request.Builder().url(dataSourceRequest.getParam(REAL_REQUEST_URL)).put(RequestBody.create(JSON, body));
		}
		// The regex split keeps only the part before the first '?', because the query parameters
		// travel in the form body.
		Request.Builder requestBuilder = new Request.Builder().url(uriString.split(Q)[0]);
		addFormParameters(uri, requestBuilder, Type.PUT);
		return requestBuilder;
	}

	protected Request.Builder createPostRequest(DataSourceRequest dataSourceRequest, String uriString, Uri uri) {
		String body = dataSourceRequest.getParam(BODY);
		if (body != null) {
			// a PostDataSourceRequest: its JSON body goes to its real URL
			return new Request.Builder().url(dataSourceRequest.getParam(REAL_REQUEST_URL)).post(RequestBody.create(JSON, body));
		}
		Request.Builder requestBuilder = new Request.Builder().url(uriString.split(Q)[0]);
		addFormParameters(uri, requestBuilder, Type.POST);
		return requestBuilder;
	}

	protected Request.Builder creteGetRequest(String uriString) {
		// The URL is used as given, so any "_httptype" parameter stays in it.
		return new Request.Builder().get().url(uriString);
	}
}
