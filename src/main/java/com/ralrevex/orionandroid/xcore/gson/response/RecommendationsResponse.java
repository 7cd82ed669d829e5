/*
 * A Parcelable holder of recommendation row values. CREATOR rebuilds an instance through the
 * Parcel constructor, and writeToParcel writes the one array back. The no-argument constructor
 * leaves recommendations null.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

/**
 * The recommendation rows (RecommendationsResult) of a response, stored while they are read.
 */
public class RecommendationsResponse extends ParcelableModel {

    public static final Creator<RecommendationsResponse> CREATOR = new Creator<RecommendationsResponse>() {
        public RecommendationsResponse createFromParcel(final Parcel source) {
            return new RecommendationsResponse(source);
        }

        public RecommendationsResponse[] newArray(final int size) {
            return new RecommendationsResponse[size];
        }
    };

    private ContentValues[] recommendations;

    public RecommendationsResponse() {
    }

    public RecommendationsResponse(final Parcel source) {
        // Mirrors writeToParcel; read and write must cover the same fields in the same order for
        // the round trip to hold.
        recommendations = readContentValuesArray(source);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        writeContentValuesArray(dest, recommendations);
    }
}
