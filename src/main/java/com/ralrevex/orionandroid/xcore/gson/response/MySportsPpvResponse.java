/*
 * Wraps the ppvPurchases rows, a single ContentValues array, so they can travel in a Parcel.
 * writeToParcel writes only that array, and the Parcel constructor, which CREATOR calls, reads it
 * back.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

public class MySportsPpvResponse extends ParcelableModel {

    public static final Creator<MySportsPpvResponse> CREATOR = new Creator<MySportsPpvResponse>() {
        public MySportsPpvResponse createFromParcel(final Parcel source) {
            return new MySportsPpvResponse(source);
        }

        public MySportsPpvResponse[] newArray(final int size) {
            return new MySportsPpvResponse[size];
        }
    };
    private ContentValues[] ppvPurchases;

    public MySportsPpvResponse() {
        super();
    }

    /**
     * The array is the whole parcel payload, so any other field would have to be written and read
     * in the same position on both sides.
     */
    public MySportsPpvResponse(final Parcel source) {
        ppvPurchases = readContentValuesArray(source);
    }

    public ContentValues[] getPpvPurchases() {
        return ppvPurchases;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        writeContentValuesArray(dest, ppvPurchases);
    }

}
