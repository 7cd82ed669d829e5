package com.briridor.exoplayer.com.google.android.exoplayer.extractor;

import java.util.UUID;

/** PSSH box helpers; they hand on to ExoPlayer 2's PsshAtomUtil. */
public final class PsshAtomUtil {

    private PsshAtomUtil() {}

    /** The scheme-specific data of a PSSH box of the given scheme, or null. */
    public static byte[] parseSchemeSpecificData(byte[] atom, UUID uuid) {
        return com.google.android.exoplayer2.extractor.mp4.PsshAtomUtil.parseSchemeSpecificData(atom, uuid);
    }
}
