package com.ralrevex.orionandroid.network.okhttp;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Sends every request with the app's User-Agent, in place of the one the request had.
 */
public class UserAgentInterceptor implements Interceptor {

    private static final String USER_AGENT = "User-Agent";

    private final String userAgent;

    public UserAgentInterceptor(String userAgent) {
        this.userAgent = userAgent;
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder()
                .header(USER_AGENT, userAgent)
                .build());
    }
}
