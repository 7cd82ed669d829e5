/*
 * A Parcelable holder of listing values. CREATOR rebuilds an instance through the Parcel
 * constructor, and writeToParcel writes the one array back. The no-argument constructor leaves
 * listings null.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

/**
 * The recommended listings of a listing recommendations response, stored while they are read.
 */
public class RecommendationsListingResponse extends ParcelableModel {

    public static final Creator<RecommendationsListingResponse> CREATOR = new Creator<RecommendationsListingResponse>() {
        public RecommendationsListingResponse createFromParcel(final Parcel source) {
            return new RecommendationsListingResponse(source);
        }

        public RecommendationsListingResponse[] newArray(final int size) {
            return new RecommendationsListingResponse[size];
        }
    };

    private ContentValues[] listings;

    public RecommendationsListingResponse() {
    }

    public RecommendationsListingResponse(final Parcel source) {
        // Mirrors writeToParcel; both sides must handle the same fields in the same order, or a
        // parcel written by one is misread by the other.
        listings = readContentValuesArray(source);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        writeContentValuesArray(dest, listings);
    }
}
