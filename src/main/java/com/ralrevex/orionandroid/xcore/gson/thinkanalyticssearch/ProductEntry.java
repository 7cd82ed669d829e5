/*
 * Serializable holder for the product part of a search result. It has no SerializedName
 * annotations, so Gson maps each JSON key to the field of the same name. Every value, including
 * dates and the price, stays a string, and any key missing from the JSON leaves its field null.
 */
package com.ralrevex.orionandroid.xcore.gson.thinkanalyticssearch;

import com.google.gson.annotations.JsonAdapter;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.ThinkAnalyticsPriceSerializer;

import java.io.Serializable;

public class ProductEntry implements Serializable {

    private String availabilityEnd;

    private String availabilityStart;

    private String channelId;

    private String currency;

    private String entitlementEnd;

    private String entitlementState;

    /**
     * Gson reads this field through ThinkAnalyticsPriceSerializer instead of its default string
     * handling.
     */
    @JsonAdapter(ThinkAnalyticsPriceSerializer.class)
    private String offerPrice;

    private String rentalPeriod;

    public String getAvailabilityEnd() {
        return availabilityEnd;
    }

    public String getAvailabilityStart() {
        return availabilityStart;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEntitlementEnd() {
        return entitlementEnd;
    }

    public String getEntitlementState() {
        return entitlementState;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public String getRentalPeriod() {
        return rentalPeriod;
    }
}
