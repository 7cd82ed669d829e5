/*
 * Holds one product parsed from JSON by Gson, with each field mapped to the key in its
 * SerializedName annotation: an entitlement flag and end time, price and currency, a rental
 * period, linked title ids and a list of nested offers. Because the class is Serializable, the
 * nested offer type is Serializable as well.
 */
package com.ralrevex.orionandroid.viewmodel.rent.responses;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

public class ProductResponse implements Serializable {
    /**
     * This is a primitive long, so a missing key leaves it at 0 rather than null.
     */
    @SerializedName("entitlementEnd")
    private long entitlementEnd;
    @SerializedName("listPrice")
    private String listPrice;
    @SerializedName("title")
    private String title;
    @SerializedName("currency")
    private String currency;
    /**
     * Kept as a string, so no numeric parsing happens here.
     */
    @SerializedName("rentalPeriodInSeconds")
    private String rentalPeriodInSeconds;
    @SerializedName("titleCrids")
    private List<String> titleCrids;
    @SerializedName("id")
    private String id;
    @SerializedName("isEntitled")
    private boolean isEntitled;
    @SerializedName("offers")
    private List<OfferResponse> offers;

    public String getCurrency() {
        return currency;
    }

    public long getEntitlementEnd() {
        return entitlementEnd;
    }

    public String getId() {
        return id;
    }

    public String getListPrice() {
        return listPrice;
    }

    /**
     * Returns an empty list when the key was absent and otherwise a read-only view over the parsed
     * list. Callers can iterate without a null check, but they cannot add or remove offers.
     */
    public List<OfferResponse> getOfferResponses() {
        return offers == null ? Collections.<OfferResponse>emptyList() : Collections.unmodifiableList(offers);
    }

    public String getRentalPeriodInSeconds() {
        return rentalPeriodInSeconds;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getTitleCardCrids() {
        return titleCrids == null ? Collections.<String>emptyList() : Collections.unmodifiableList(titleCrids);
    }

    public boolean isEntitled() {
        return isEntitled;
    }

    public static class OfferResponse implements Serializable {
        @SerializedName("name")
        private String name;
        @SerializedName("id")
        private String id;
        @SerializedName("price")
        private String price;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }
    }
}
