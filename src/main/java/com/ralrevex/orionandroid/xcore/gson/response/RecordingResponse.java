/*
 * Wraps recording rows as a ContentValues array so they can be sent in a Parcel. CREATOR rebuilds
 * them through the constructor that takes a Parcel.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

public class RecordingResponse extends ParcelableModel {

    public static final Creator<RecordingResponse> CREATOR = new Creator<RecordingResponse>() {
        public RecordingResponse createFromParcel(final Parcel source) {
            return new RecordingResponse(source);
        }

        public RecordingResponse[] newArray(final int size) {
            return new RecordingResponse[size];
        }
    };
    private ContentValues[] recordings;

    public RecordingResponse() {
        super();
    }

    public RecordingResponse(final Parcel source) {
        recordings = readContentValuesArray(source);
    }

    public ContentValues[] getRecordings() {
        return recordings;
    }

    /**
     * Writes just the recordings array, the only value the Parcel constructor reads back. Any
     * field added on one side must be added at the same point on the other.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        writeContentValuesArray(dest, recordings);
    }
}
