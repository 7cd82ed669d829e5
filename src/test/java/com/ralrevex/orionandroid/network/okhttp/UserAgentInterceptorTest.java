/*
 * Checks that the user-agent interceptor puts the configured User-Agent on the request the server
 * receives, even when the caller set its own value, and that reading the response through the
 * entity helper leaves its body readable afterwards.
 */
package com.ralrevex.orionandroid.network.okhttp;

import static org.junit.Assert.assertEquals;

import com.ralrevex.orionandroid.network.util.EntityUtils;

import org.junit.Test;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

public class UserAgentInterceptorTest {

    @Test
    public void everyRequestCarriesTheAppsUserAgentAndTheBodyStaysReadable() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setBody("{\"a\":1}"));
            server.start();
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new UserAgentInterceptor("Orion/Test")).build();

            Response response = client.newCall(new Request.Builder().url(server.url("/x"))
                    .header("User-Agent", "other").build()).execute();

            // The request was built with "other" as its User-Agent, so a match shows the
            // interceptor's value reached the server in its place.
            assertEquals("Orion/Test", server.takeRequest().getHeader("User-Agent"));
            // The body is read twice, first by the helper and then directly, so the second
            // assertion only passes if the helper did not use up the response body.
            assertEquals("{\"a\":1}", EntityUtils.toString(response));
            assertEquals("{\"a\":1}", response.body().string());
        }
    }
}
