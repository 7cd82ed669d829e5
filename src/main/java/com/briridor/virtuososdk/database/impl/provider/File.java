package com.briridor.virtuososdk.database.impl.provider;

import android.net.Uri;

/**
 * The file table: one row per asset (single file or segmented).
 */
public final class File {

    private File() {
    }

    /** The columns of the table; the table's rows live under CONTENT_URI. */
    public static final class FileColumns {

        private FileColumns() {
        }

        /** The uri of the table in the content provider of the given authority. */
        public static Uri CONTENT_URI(String authority) {
            return Uri.parse("content://" + authority + "/content");
        }
    }
}
