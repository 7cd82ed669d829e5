package com.ixnotec.speechkit;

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
}
