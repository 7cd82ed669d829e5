package com.briridor.exoplayer.com.google.android.exoplayer.util;

import android.os.Build;

import com.briridor.VirtuosoSDK;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * General helpers of the engine; the ones ExoPlayer 2 has hand on to its
 * {@link com.google.android.exoplayer2.util.Util}.
 */
public final class Util {

    public static final int SDK_INT = com.google.android.exoplayer2.util.Util.SDK_INT;

    private Util() {}

    public static boolean areEqual(Object o1, Object o2) {
        return com.google.android.exoplayer2.util.Util.areEqual(o1, o2);
    }

    /** numerator / denominator, rounded up. */
    public static long ceilDivide(long numerator, long denominator) {
        return com.google.android.exoplayer2.util.Util.ceilDivide(numerator, denominator);
    }

    /** The user agent of the engine's own media and key requests. */
    public static String getUserAgent() {
        return "VirtuosoSDK/" + VirtuosoSDK.VERSION + " (Linux;Android " + Build.VERSION.RELEASE + ")";
    }

    /**
     * POSTs the data to the URL with the given request properties and returns the response body.
     *
     * @throws IOException on a failed connection or a response other than 2xx
     */
    public static byte[] executePost(String url, byte[] data, Map<String, String> requestProperties) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setDoOutput(data != null);
            connection.setDoInput(true);
            if (requestProperties != null) {
                for (Map.Entry<String, String> property : requestProperties.entrySet())
                    connection.setRequestProperty(property.getKey(), property.getValue());
            }
            if (data != null) {
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(data);
                }
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299)
                throw new IOException("HTTP " + code + " from " + url);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1)
                    body.write(buffer, 0, n);
                return body.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Before a connection's input stream is closed with bytes still unread (bytesRemaining not
     * 0; -1 when unknown), the connection is dropped so that closing does not read the rest.
     */
    public static void maybeTerminateInputStream(HttpURLConnection connection, long bytesRemaining) {
        if (connection != null && bytesRemaining != 0)
            connection.disconnect();
    }
}
