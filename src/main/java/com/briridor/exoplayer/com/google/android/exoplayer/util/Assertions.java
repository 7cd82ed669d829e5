package com.briridor.exoplayer.com.google.android.exoplayer.util;

/** Argument checks of the engine; they hand on to ExoPlayer 2's Assertions. */
public final class Assertions {

    private Assertions() {}

    public static <T> T checkNotNull(T reference) {
        return com.google.android.exoplayer2.util.Assertions.checkNotNull(reference);
    }

    public static String checkNotEmpty(String string) {
        return com.google.android.exoplayer2.util.Assertions.checkNotEmpty(string);
    }
}
