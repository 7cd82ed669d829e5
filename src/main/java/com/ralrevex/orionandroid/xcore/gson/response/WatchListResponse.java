/*
 * Holds a watch list's entries as ContentValues along with its name, description and two paging
 * counts, and moves them through a Parcel. The counts are boxed and written with writeValue, so a
 * missing count stays null after the round trip. Name and description go through writeString,
 * which also keeps null.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import by.istin.android.xcore.model.ParcelableModel;

public class WatchListResponse extends ParcelableModel {

    public static final Parcelable.Creator<WatchListResponse> CREATOR = new Parcelable.Creator<WatchListResponse>() {
        public WatchListResponse createFromParcel(Parcel source) {
            return new WatchListResponse(source);
        }

        public WatchListResponse[] newArray(int size) {
            return new WatchListResponse[size];
        }
    };
    private String description;
    private String name;
    private Integer totalResults;
    private Integer entryCount;
    private ContentValues[] entries;

    public WatchListResponse() {
    }

    public WatchListResponse(Parcel source) {
        // Must match writeToParcel: array, entryCount, totalResults, name, description. The two
        // counts, and likewise the two strings, would silently trade values if reordered on one side
        // only.
        entries = readContentValuesArray(source);
        entryCount = (Integer) source.readValue(Integer.class.getClassLoader());
        totalResults = (Integer) source.readValue(Integer.class.getClassLoader());
        name = source.readString();
        description = source.readString();
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the array itself, not a copy.
     */
    public ContentValues[] getEntries() {
        return entries;
    }

    public Integer getEntryCount() {
        return entryCount;
    }

    public String getName() {
        return name;
    }

    public Integer getTotalResults() {
        return totalResults;
    }

    /**
     * Each writeValue puts a type tag before its Integer, which is why the Parcel constructor can
     * cast the result of readValue back to Integer or get null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeContentValuesArray(dest, entries);
        dest.writeValue(entryCount);
        dest.writeValue(totalResults);
        dest.writeString(name);
        dest.writeString(description);
    }
}
