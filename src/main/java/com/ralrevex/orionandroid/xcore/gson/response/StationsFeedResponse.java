/*
 * Holds station entries as a ContentValues array in stationIDs and moves it through a Parcel.
 * CREATOR calls the Parcel constructor to read back the one array that writeToParcel writes.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import by.istin.android.xcore.model.ParcelableModel;

public class StationsFeedResponse extends ParcelableModel {

    public static final Parcelable.Creator<StationsFeedResponse> CREATOR = new Parcelable.Creator<StationsFeedResponse>() {
        public StationsFeedResponse createFromParcel(Parcel source) {
            return new StationsFeedResponse(source);
        }

        public StationsFeedResponse[] newArray(int size) {
            return new StationsFeedResponse[size];
        }
    };
    private ContentValues[] stationIDs;

    public StationsFeedResponse() {
    }

    public StationsFeedResponse(Parcel in) {
        stationIDs = readContentValuesArray(in);
    }

    public ContentValues[] getStationIDs() {
        return stationIDs;
    }

    /**
     * Only stationIDs is written; it is the whole payload the Parcel constructor reads.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeContentValuesArray(dest, stationIDs);
    }
}
