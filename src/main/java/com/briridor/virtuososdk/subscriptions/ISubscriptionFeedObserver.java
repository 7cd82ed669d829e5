package com.briridor.virtuososdk.subscriptions;

import org.json.JSONObject;

/**
 * Lets the client rewrite a feed's JSON from the backplane before the feed is stored.
 */
public interface ISubscriptionFeedObserver {

    /**
     * @param uuid the feed's remote uuid
     * @param feed the feed's JSON, normalized and with its rules merged in
     * @param isComplete whether the feed holds all that it needs
     * @return the JSON to store for the feed
     */
    JSONObject processingFeed(String uuid, JSONObject feed, boolean isComplete);
}
