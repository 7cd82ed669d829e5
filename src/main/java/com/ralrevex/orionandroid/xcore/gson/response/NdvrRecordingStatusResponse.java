/*
 * Carries the rows held in data, a ContentValues array, through a Parcel. CREATOR calls the Parcel
 * constructor, which reads the one array that writeToParcel writes.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

public class NdvrRecordingStatusResponse extends ParcelableModel {

    public static final Creator<NdvrRecordingStatusResponse> CREATOR = new Creator<NdvrRecordingStatusResponse>() {
        public NdvrRecordingStatusResponse createFromParcel(final Parcel source) {
            return new NdvrRecordingStatusResponse(source);
        }

        public NdvrRecordingStatusResponse[] newArray(final int size) {
            return new NdvrRecordingStatusResponse[size];
        }
    };
    private ContentValues[] data;

    public NdvrRecordingStatusResponse() {
        super();
    }

    public NdvrRecordingStatusResponse(final Parcel source) {
        data = readContentValuesArray(source);
    }

    public ContentValues[] getData() {
        return data;
    }

    /**
     * The array's layout is set by the inherited writeContentValuesArray. It must be read back
     * with the matching readContentValuesArray, as the Parcel constructor does.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        writeContentValuesArray(dest, data);
    }
}
