/*
 * Carries related recommendation rows as one ContentValues array through a Parcel. The array is
 * stored in the mediaGroups field and returned by getMediaItems.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

public class RelatedRecommendationsResponse extends ParcelableModel {

    public static final Creator<RelatedRecommendationsResponse> CREATOR = new Creator<RelatedRecommendationsResponse>() {
        public RelatedRecommendationsResponse createFromParcel(final Parcel source) {
            return new RelatedRecommendationsResponse(source);
        }

        public RelatedRecommendationsResponse[] newArray(final int size) {
            return new RelatedRecommendationsResponse[size];
        }
    };
    private ContentValues[] mediaGroups;

    public RelatedRecommendationsResponse() {
    }

    /**
     * Reads the one array that writeToParcel writes; CREATOR calls this constructor when
     * unparcelling.
     */
    public RelatedRecommendationsResponse(final Parcel source) {
        mediaGroups = readContentValuesArray(source);
    }

    /**
     * Returns the mediaGroups field itself, not a copy, so a caller that changes an element
     * changes this object's data.
     */
    public ContentValues[] getMediaItems() {
        return mediaGroups;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        writeContentValuesArray(dest, mediaGroups);
    }
}
