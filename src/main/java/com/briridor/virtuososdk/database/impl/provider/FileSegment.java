package com.briridor.virtuososdk.database.impl.provider;

import android.net.Uri;

/**
 * The fragment table: the segments of a segmented asset; rows of one asset are under /parent/&lt;uuid&gt;.
 */
public final class FileSegment {

    private FileSegment() {
    }

    /** The columns of the table; the table's rows live under CONTENT_URI. */
    public static final class SegmentColumns {

        private SegmentColumns() {
        }

        /** The uri of the table in the content provider of the given authority. */
        public static Uri CONTENT_URI(String authority) {
            return Uri.parse("content://" + authority + "/fragment");
        }
    }
}
