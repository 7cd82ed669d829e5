/*
 * Bundles a page of DVR recordings, held as ContentValues rows, with entry and total counts, quota
 * details and image data, and moves them through a Parcel. writeToParcel and the Parcel
 * constructor share one order: counts, then quota, then recordings, then images. That order
 * differs from the order the fields are declared in, and any new field must be added at the same
 * position in both methods.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.ralrevex.orionandroid.xcore.gson.response.ndvr.ImagesResponse;
import com.ralrevex.orionandroid.xcore.gson.response.ndvr.QuotaResponse;

import java.util.List;

public class DvrRecordingsResponse implements Parcelable {

    public static final Creator<DvrRecordingsResponse> CREATOR = new Creator<DvrRecordingsResponse>() {
        public DvrRecordingsResponse createFromParcel(Parcel source) {
            return new DvrRecordingsResponse(source);
        }

        public DvrRecordingsResponse[] newArray(int size) {
            return new DvrRecordingsResponse[size];
        }
    };

    private ContentValues[] recordings;

    private Integer entryCount;

    private Integer totalResults;

    private QuotaResponse quota;

    private List<ImagesResponse> images;

    public DvrRecordingsResponse() {
    }

    protected DvrRecordingsResponse(Parcel in) {
        // readValue pairs with writeValue, which records a null marker, so counts that were absent
        // come back as null rather than 0.
        this.entryCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalResults = (Integer) in.readValue(Integer.class.getClassLoader());
        this.quota = in.readParcelable(QuotaResponse.class.getClassLoader());
        // createTypedArray and createTypedArrayList return null when null was written, so the
        // getters may return null after unparcelling.
        this.recordings = in.createTypedArray(ContentValues.CREATOR);
        this.images = in.createTypedArrayList(ImagesResponse.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.entryCount);
        dest.writeValue(this.totalResults);
        dest.writeParcelable(this.quota, flags);
        dest.writeTypedArray(this.recordings, flags);
        dest.writeTypedList(this.images);
    }

    public Integer getEntryCount() {
        return entryCount;
    }

    public QuotaResponse getQuotaResponse() {
        return quota;
    }

    public ContentValues[] getRecordings() {
        return recordings;
    }

    public List<ImagesResponse> getImagesResponse() {
        return images;
    }

    public Integer getTotalResults() {
        return totalResults;
    }
}
