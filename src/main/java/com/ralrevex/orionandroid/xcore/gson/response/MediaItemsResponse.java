/*
 * Holds media item rows as ContentValues together with two paging counts, and carries them across
 * a Parcel. The CREATOR rebuilds an instance through the Parcel constructor, which reads back
 * exactly what writeToParcel wrote.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;

import by.istin.android.xcore.model.ParcelableModel;

import com.google.gson.annotations.SerializedName;

public class MediaItemsResponse extends ParcelableModel {

    public static final Creator<MediaItemsResponse> CREATOR = new Creator<MediaItemsResponse>() {
        public MediaItemsResponse createFromParcel(Parcel source) {
            return new MediaItemsResponse(source);
        }

        public MediaItemsResponse[] newArray(int size) {
            return new MediaItemsResponse[size];
        }
    };
    /**
     * Gson fills this field from the JSON key named in the annotation. As a primitive, it stays 0
     * when the key is absent.
     */
    @SerializedName("entryCount")
    private int entryCount;
    @SerializedName("totalResults")
    private int totalResults;

    @SerializedName("mediaItems")
    private ContentValues[] mediaItems;

    public MediaItemsResponse() {
    }

    /**
     * Reads the array, then entryCount, then totalResults, in the same order writeToParcel writes
     * them. Swapping the two int reads on one side only would exchange the counts without any
     * error.
     */
    public MediaItemsResponse(final Parcel source) {
        mediaItems = readContentValuesArray(source);
        entryCount = source.readInt();
        totalResults = source.readInt();
    }

    public int getEntryCount() {
        return entryCount;
    }

    public ContentValues[] getMediaItems() {
        return mediaItems;
    }

    public int getTotalResults() {
        return totalResults;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        writeContentValuesArray(dest, mediaItems);
        dest.writeInt(entryCount);
        dest.writeInt(totalResults);
    }
}
