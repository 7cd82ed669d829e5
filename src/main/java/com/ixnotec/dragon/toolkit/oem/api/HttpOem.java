package com.ixnotec.dragon.toolkit.oem.api;

import java.util.Map;

/**
 * HTTP requests of the toolkit; VolleyHttp is the Android one.
 */
public interface HttpOem {
    enum ResponseType {
        /** The server answered with an error. */
        GENERIC,
        /** No answer: a time-out or no connection. */
        NETWORK
    }

    interface HttpCallback {
        void onSuccess(String response);

        void onError(ResponseType type, int statusCode, String statusMessage);
    }

    interface HttpListener {
        void onStopped();
    }

    /**
     * Stops the request queue and tells the listener.
     */
    void stop();

    /**
     * method 0 is GET, any other POST.
     */
    void send(int method, String url, String contentType, String contentBody, HttpCallback callback,
              Map<String, String> headers);
}
