package com.briridor.exoplayer.com.google.android.exoplayer.util;

/** URI helpers of the engine's manifest parsers; they hand on to ExoPlayer 2's UriUtil. */
public final class UriUtil {

    private UriUtil() {}

    /** The reference resolved against the base URI (RFC 3986). */
    public static String resolve(String baseUri, String referenceUri) {
        return com.google.android.exoplayer2.util.UriUtil.resolve(baseUri, referenceUri);
    }
}
