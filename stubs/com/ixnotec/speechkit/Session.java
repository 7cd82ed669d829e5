/*
 * The speech toolkit's API as the app calls it (outside code of the vendor, which no registry serves).
 */
package com.ixnotec.speechkit;

import android.content.Context;
import android.net.Uri;

import org.json.JSONObject;

/**
 * A connection to the speech service, from which recognition transactions are started.
 */
public interface Session {
    /**
     * Starts recording and recognizing speech for the server-side service contextTag, which also
     * receives appServerData. The listener is told of the transaction's progress on the main
     * thread.
     */
    Transaction recognizeWithService(String contextTag, JSONObject appServerData, Transaction.Options options,
                                     Transaction.Listener listener);

    final class Factory {
        private Factory() {
        }

        /** A session with the speech service at uri (nmsps://<app id>@<host:port>) for the app's key. */
        public static Session session(Context context, Uri uri, String appKey) {
            return new RecorderSession(context, uri, appKey);
        }
    }
}
