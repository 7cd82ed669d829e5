/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: URL-encodes a value for a query string.
 */
package by.istin.android.xcore.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public final class EncodeDecodeUtil {

    private EncodeDecodeUtil() {
    }

    /**
     * Encodes the value as UTF-8 for use in a URL query; null stays null.
     */
    public static String encode(String value) {
        if (value == null) {
            return null;
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
