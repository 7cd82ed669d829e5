package com.briridor.virtuososdk.database.impl.provider;

import android.net.Uri;

/**
 * The assetViewed table: assets played, waiting to be reported to the backplane.
 */
public final class AssetViewed {

    private AssetViewed() {
    }

    /** The columns of the table; the table's rows live under CONTENT_URI. */
    public static final class Columns {

        private Columns() {
        }

        /** The uri of the table in the content provider of the given authority. */
        public static Uri CONTENT_URI(String authority) {
            return Uri.parse("content://" + authority + "/assetViewed");
        }
    }
}
