package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import by.istin.android.xcore.model.ParcelableModel;

/**
 * Media group rows kept as ContentValues, plus paging counts. The parcel layout is the array, then
 * totalResults, then entryCount, each count as a value that may be null.
 */
public class MediaGroupsResponse extends ParcelableModel {

    public static final Parcelable.Creator<MediaGroupsResponse> CREATOR = new Parcelable.Creator<MediaGroupsResponse>() {
        public MediaGroupsResponse createFromParcel(Parcel source) {
            return new MediaGroupsResponse(source);
        }

        public MediaGroupsResponse[] newArray(int size) {
            return new MediaGroupsResponse[size];
        }
    };
    private ContentValues[] mediaGroups;
    private Integer         entryCount;
    private Long totalResults;

    public MediaGroupsResponse() {
    }

    public MediaGroupsResponse(Parcel source) {
        // Reads must follow the same order writeToParcel writes: array, Long, Integer. If one side is
        // reordered, every later field is read from the wrong bytes.
        mediaGroups = readContentValuesArray(source);
        totalResults = (Long) source.readValue(Long.class.getClassLoader());
        entryCount = (Integer) source.readValue(Integer.class.getClassLoader());
    }

    public Integer getEntryCount() {
        return entryCount;
    }

    public ContentValues[] getMediaGroups() {
        return mediaGroups;
    }

    public Long getTotalResults() {
        return totalResults;
    }

    public void setMediaGroups(ContentValues[] mediaGroups) {
        this.mediaGroups = mediaGroups;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeContentValuesArray(dest, mediaGroups);
        dest.writeValue(totalResults);
        dest.writeValue(entryCount);
    }
}
