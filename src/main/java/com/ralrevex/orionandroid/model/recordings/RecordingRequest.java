package com.ralrevex.orionandroid.model.recordings;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a request to record a listing on a set-top box, named by its smart card id.
 */
public class RecordingRequest {

    @SerializedName("listingId")
    private String listingId;

    @SerializedName("smartCardId")
    private String smartCardId;

    @SerializedName("overwriteExisting")
    private boolean overwriteExisting;

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public void setSmartCardId(String smartCardId) {
        this.smartCardId = smartCardId;
    }

    public void setOverwriteExisting(boolean overwriteExisting) {
        this.overwriteExisting = overwriteExisting;
    }
}
