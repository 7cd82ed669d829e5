/*
 * Builds an application/x-www-form-urlencoded request body. add URL-encodes each name and value
 * and appends the pairs joined by '&', and build wraps the text, encoded in the chosen charset, in
 * an OkHttp RequestBody.
 */
package com.ralrevex.orionandroid.network.okhttp.util;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ExFormEncodingBuilder {
	private static final MediaType FORM_MEDIA_TYPE = MediaType
			.parse("application/x-www-form-urlencoded");
	private String charsetName = "UTF-8";
	private final StringBuilder buffer = new StringBuilder();

	public ExFormEncodingBuilder() {
	}

	public ExFormEncodingBuilder(String charsetName) {
		// A null or empty name keeps the UTF-8 default.
		if (!TextUtils.isEmpty(charsetName)) {
			this.charsetName = charsetName;
		}
	}

	public ExFormEncodingBuilder add(String name, String value) {
		// add("a b","1") followed by add("c","x&y") produces "a+b=1&c=x%26y"; the '&' is added
		// only between pairs.
		if (buffer.length() > 0)
			buffer.append('&');
		try {
			buffer.append(URLEncoder.encode(name, charsetName)).append('=')
					.append(URLEncoder.encode(value, charsetName));
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
		return this;
	}

	public RequestBody build() {
		return RequestBody.create(FORM_MEDIA_TYPE,
				buffer.toString().getBytes(Charset.forName(charsetName)));
	}
}
