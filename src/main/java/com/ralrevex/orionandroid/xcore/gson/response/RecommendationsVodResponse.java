/*
 * A Parcelable holder of media group values. CREATOR rebuilds an instance through the Parcel
 * constructor, and writeToParcel writes the one array back. The no-argument constructor leaves
 * mediaGroups null.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

/**
 * The recommended media groups of a VOD recommendations response, stored while they are read.
 */
public class RecommendationsVodResponse extends ParcelableModel {

    public static final Creator<RecommendationsVodResponse> CREATOR = new Creator<RecommendationsVodResponse>() {
        public RecommendationsVodResponse createFromParcel(final Parcel source) {
            return new RecommendationsVodResponse(source);
        }

        public RecommendationsVodResponse[] newArray(final int size) {
            return new RecommendationsVodResponse[size];
        }
    };

    private ContentValues[] mediaGroups;

    public RecommendationsVodResponse() {
    }

    public RecommendationsVodResponse(final Parcel source) {
        // Mirrors writeToParcel; read and write must cover the same fields in the same order, or a
        // parcel written by one is misread by the other.
        mediaGroups = readContentValuesArray(source);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        writeContentValuesArray(dest, mediaGroups);
    }
}
