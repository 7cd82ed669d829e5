package com.briridor.virtuososdk.database.impl.provider;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

/**
 * The feed table: one row per subscribed feed (collection).
 */
public final class Feed {

    private Feed() {
    }

    /** The columns of the table; the table's rows live under CONTENT_URI. */
    public static final class FeedColumns {

        private FeedColumns() {
        }

        /** The uri of the table in the content provider of the given authority. */
        public static Uri CONTENT_URI(String authority) {
            return Uri.parse("content://" + authority + "/feed");
        }
    }

    /** Changes to feed rows. */
    public static final class Transaction {

        private Transaction() {
        }

        /**
         * Sets or clears the pending items flag of the feed with the given uuid.
         * @return the number of rows changed
         */
        public static int markPendingItems(Context context, String authority, String feedUuid, boolean pending) {
            ContentValues values = new ContentValues();
            values.put("pendingItems", pending ? 1 : 0);
            return context.getContentResolver().update(FeedColumns.CONTENT_URI(authority), values,
                    "feedUuid=?", new String[]{feedUuid});
        }
    }
}
