/*
 * Carries the stbSettings rows, a ContentValues array, through a Parcel. writeToParcel writes that
 * array alone, and the Parcel constructor, reached through CREATOR, reads it back.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

public class StbResponse extends ParcelableModel {
    public static final Creator<StbResponse> CREATOR = new Creator<StbResponse>() {
        public StbResponse createFromParcel(final Parcel source) {
            return new StbResponse(source);
        }

        public StbResponse[] newArray(final int size) {
            return new StbResponse[size];
        }
    };

    private ContentValues[] stbSettings;

    public StbResponse() {
        super();
    }

    /**
     * The read must stay matched to the single write in writeToParcel, since the parcel holds no
     * other field.
     */
    public StbResponse(final Parcel in) {
        stbSettings = readContentValuesArray(in);
    }

    public ContentValues[] getStbSettings() {
        return stbSettings;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        writeContentValuesArray(dest, stbSettings);
    }
}
