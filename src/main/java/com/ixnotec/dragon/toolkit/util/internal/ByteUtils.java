package com.ixnotec.dragon.toolkit.util.internal;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers of the toolkit.
 */
public final class ByteUtils {
    private ByteUtils() {
    }

    /**
     * The text as UTF-8 bytes, the form that parameters go to the server in.
     */
    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
