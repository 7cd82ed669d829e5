/*
 * Holds promo entries as ContentValues with two paging counts and an optional pause value. They
 * move through a Parcel in the order: array, totalResults, entryCount, pause.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import by.istin.android.xcore.model.ParcelableModel;

public class PromoResponse extends ParcelableModel {

    public static final Parcelable.Creator<PromoResponse> CREATOR = new Parcelable.Creator<PromoResponse>() {
        public PromoResponse createFromParcel(Parcel source) {
            return new PromoResponse(source);
        }

        public PromoResponse[] newArray(int size) {
            return new PromoResponse[size];
        }
    };
    @Nullable
    private Long pause;
    private Long totalResults;
    private Integer entryCount;
    private ContentValues[] entries;

    public PromoResponse() {
    }

    public PromoResponse(Parcel source) {
        entries = readContentValuesArray(source);
        // Auto-boxing turns these primitive reads into non-null Long and Integer values.
        totalResults = source.readLong();
        entryCount = source.readInt();
        pause = source.readLong();
    }

    public ContentValues[] getEntries() {
        return entries;
    }

    public Integer getEntryCount() {
        return entryCount;
    }

    public Long getPause() {
        return pause;
    }

    public Long getTotalResults() {
        return totalResults;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeContentValuesArray(dest, entries);
        // Null values are written as 0, because writeLong and writeInt take primitives. After a
        // round trip, a null pause or count comes back as 0, not null.
        dest.writeLong(totalResults != null ? totalResults : 0L);
        dest.writeInt(entryCount != null ? entryCount : 0);
        dest.writeLong(pause != null ? pause : 0L);
    }
}
