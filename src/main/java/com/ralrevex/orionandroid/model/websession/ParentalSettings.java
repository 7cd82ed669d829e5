/*
 * Fills the parental settings body through setters before Gson writes it.
 */
package com.ralrevex.orionandroid.model.websession;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of the parental settings request: the content rating codes left unrestricted.
 */
public class ParentalSettings {
    @SerializedName("isDefault")
    private boolean isDefault;
    /**
     * A list never set stays null, and Gson by default leaves null fields out of the JSON it
     * writes.
     */
    @SerializedName("unrestrictedContentRatingCodes")
    private List<String> unrestrictedContentRatingCodes;

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setUnrestrictedContentRatingCodes(List<String> unrestrictedContentRatingCodes) {
        this.unrestrictedContentRatingCodes = unrestrictedContentRatingCodes;
    }
}
