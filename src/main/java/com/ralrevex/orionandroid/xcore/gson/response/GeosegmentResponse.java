/*
 * Holds geo segment rows as an array of ContentValues and moves them through a Parcel. getEntries
 * hands out the stored array itself, so changes to its elements are visible here.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

public class GeosegmentResponse extends ParcelableModel {

    private ContentValues[] geoSegments;

	public GeosegmentResponse() {
    }

    public ContentValues[] getEntries() {
        return geoSegments;
    }

    public static final Creator<GeosegmentResponse> CREATOR = new Creator<GeosegmentResponse>() {
        @Override
        public GeosegmentResponse createFromParcel(Parcel parcel) {
            return new GeosegmentResponse(parcel);
        }

        @Override
        public GeosegmentResponse[] newArray(int i) {
            return new GeosegmentResponse[i];
        }
    };

    /**
     * Pairs with writeToParcel, which writes only this array, through writeContentValuesArray.
     */
    public GeosegmentResponse(Parcel in) {
        geoSegments = readContentValuesArray(in);
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writeContentValuesArray(parcel, geoSegments);
    }
}
