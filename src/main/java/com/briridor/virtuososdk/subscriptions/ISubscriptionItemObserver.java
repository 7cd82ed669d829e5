package com.briridor.virtuososdk.subscriptions;

import com.briridor.virtuososdk.client.IIdentifier;

import org.json.JSONObject;

/**
 * Lets the client rewrite an item's JSON from the backplane before its asset is created, and
 * tells it of each asset that was created and queued.
 */
public interface ISubscriptionItemObserver {

    /**
     * @param assetUuid the item's asset uuid
     * @param item the item's JSON
     * @param isComplete whether the item holds all that an asset needs
     * @return the JSON to create the asset from
     */
    JSONObject processingItem(String assetUuid, JSONObject item, boolean isComplete);

    /** The asset created from an item and added to the queue. */
    void didProcessItem(IIdentifier asset);
}
