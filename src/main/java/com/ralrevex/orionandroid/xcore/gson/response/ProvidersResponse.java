/*
 * Keeps provider rows as a ContentValues array and passes it through a Parcel. The CREATOR builds
 * a copy with the Parcel constructor, which reads the single array that writeToParcel writes.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import by.istin.android.xcore.model.ParcelableModel;

public class ProvidersResponse extends ParcelableModel {

    public static final Parcelable.Creator<ProvidersResponse> CREATOR = new Parcelable.Creator<ProvidersResponse>() {
        public ProvidersResponse createFromParcel(Parcel source) {
            return new ProvidersResponse(source);
        }

        public ProvidersResponse[] newArray(int size) {
            return new ProvidersResponse[size];
        }
    };

    private ContentValues[] providers;

    public ProvidersResponse() {
    }

    /**
     * The array is the only thing in the parcel, so this read has to stay paired with the one
     * write in writeToParcel.
     */
    public ProvidersResponse(Parcel in) {
        providers = readContentValuesArray(in);
    }

    public ContentValues[] getProviders() {
        return providers;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeContentValuesArray(dest, providers);
    }

}
