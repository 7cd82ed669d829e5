/*
 * Request body that asks for several listings at once, either by listing id or by crid/imi pair.
 * It keeps two lists that callers can fill through the constructor or one id at a time with the
 * add methods.
 */
package com.ralrevex.orionandroid.model.listing;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MultiListingRequest {

    @SerializedName(value = "byListingId")
    private final List<String> mListingIds;

    @SerializedName(value = "byScCridImi")
    private final List<String> mCridImis;
    /**
     * Starts with two empty lists, so isEmpty is true and getCount is 0 until something is added.
     */
    public MultiListingRequest() {
        mListingIds = new ArrayList<>();
        mCridImis = new ArrayList<>();
    }

    /**
     * Both lists are copied, so later changes to the caller's lists do not reach this request.
     */
    public MultiListingRequest(@NonNull final List<String> theListingIds,
                               @NonNull final List<String> theCridIMis) {
        mListingIds = new ArrayList<>(theListingIds);
        mCridImis = new ArrayList<>(theCridIMis);
    }

    public void addCridImi(final String theCrid) {
        mCridImis.add(theCrid);
    }

    public void addListingId(final String theId) {
        mListingIds.add(theId);
    }

    /**
     * Adds the two list sizes: 2 listing ids plus 3 crid/imis gives 5.
     */
    public int getCount() {
        return mListingIds.size() + mCridImis.size();
    }

    public boolean isEmpty() {
        return mListingIds.isEmpty() && mCridImis.isEmpty();
    }
}
