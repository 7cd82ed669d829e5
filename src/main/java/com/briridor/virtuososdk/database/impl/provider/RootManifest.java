package com.briridor.virtuososdk.database.impl.provider;

import android.net.Uri;

/**
 * The manifest table: the lines of a root manifest kept for playback, by asset uuid.
 */
public final class RootManifest {

    private RootManifest() {
    }

    /** The columns of the table; the table's rows live under CONTENT_URI. */
    public static final class RootManifestColumns {

        private RootManifestColumns() {
        }

        /** The uri of the table in the content provider of the given authority. */
        public static Uri CONTENT_URI(String authority) {
            return Uri.parse("content://" + authority + "/manifest");
        }
    }
}
