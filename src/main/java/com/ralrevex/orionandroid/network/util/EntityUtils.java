package com.ralrevex.orionandroid.network.util;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public final class EntityUtils {

    private EntityUtils() {
    }

    /**
     * The reply's body as text, "" without one. The body is peeked, not consumed, so it can still
     * be read after this.
     */
    public static String toString(Response response) throws IOException {
        if (response.body() == null) {
            return "";
        }
        ResponseBody copy = response.peekBody(Long.MAX_VALUE);
        return copy.string();
    }
}
