/*
 * Keeps a list of thumbnail descriptors and passes it through a Parcel. Each descriptor is an
 * immutable AutoValue value with lower and upper timestamp and byte strings plus a bin path. The
 * list is written with writeList, so each Thumbnail travels as a Serializable object. The private
 * Parcel constructor, reached through CREATOR, refills a fresh list with readList.
 */
package com.ralrevex.orionandroid.xcore.gson.response;

import android.os.Parcel;
import android.os.Parcelable;

import by.istin.android.xcore.model.ParcelableModel;

import com.google.auto.value.AutoValue;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ThumbnailsResponse extends ParcelableModel {
    private final List<Thumbnail> mThumbnails;

    public static final Parcelable.Creator<ThumbnailsResponse> CREATOR = new Parcelable.Creator<ThumbnailsResponse>() {
        @Override
        public ThumbnailsResponse createFromParcel(final Parcel source) {
            return new ThumbnailsResponse(source);
        }

        @Override
        public ThumbnailsResponse[] newArray(final int size) {
            return new ThumbnailsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private ThumbnailsResponse(final Parcel source) {
        mThumbnails = new ArrayList<>();
        source.readList(mThumbnails, Thumbnail.class.getClassLoader());
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeList(mThumbnails);
    }

    /**
     * Copies the given list, so later changes to the caller's list do not reach this object. A
     * null argument makes the ArrayList copy constructor throw NullPointerException.
     */
    public ThumbnailsResponse(final List<Thumbnail> thumbnails) {
        mThumbnails = new ArrayList<>(thumbnails);
    }

    /**
     * Returns the held list itself, so changes made through it change this response.
     */
    public List<Thumbnail> getThumbnails() {
        return mThumbnails;
    }

    @AutoValue
    public static abstract class Thumbnail implements Serializable {
        /**
         * The generated builder's build() throws IllegalStateException if any of the five
         * properties is unset, since none is marked nullable.
         */
        public static Builder builder() {
            return new AutoValue_ThumbnailsResponse_Thumbnail.Builder();
        }

        public abstract String getLowerTimestamp();

        public abstract String getLowerBytes();

        public abstract String getUpperTimestamp();

        public abstract String getUpperBytes();

        public abstract String getBinPath();

        @AutoValue.Builder
        public static abstract class Builder {
            public abstract Builder setLowerTimestamp(String value);

            public abstract Builder setLowerBytes(String value);

            public abstract Builder setUpperTimestamp(String value);

            public abstract Builder setUpperBytes(String value);

            public abstract Builder setBinPath(String value);

            public abstract Thumbnail build();
        }
    }
}
