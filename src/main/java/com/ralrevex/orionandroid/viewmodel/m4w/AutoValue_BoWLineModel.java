/*
 * Makes the bow line model parcelable so it can travel in an Android Parcel. writeToParcel writes
 * the properties in a fixed order, and CREATOR reads them back in that same order into the
 * constructor. The two must change together: a shift in either misreads every later field.
 */
package com.ralrevex.orionandroid.viewmodel.m4w;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;

import java.util.HashMap;
import java.util.List;

final class AutoValue_BoWLineModel extends $AutoValue_BoWLineModel {

    public static final Parcelable.Creator<AutoValue_BoWLineModel> CREATOR
            = new Parcelable.Creator<AutoValue_BoWLineModel>() {
        @Override
        public AutoValue_BoWLineModel createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, which matches the write order. Booleans come
            // back as ints compared to 1, and the map and lists are read with BoWLineModel's class
            // loader for their entries.
            return new AutoValue_BoWLineModel(
                    in.readString(),
                    in.readInt() == 1,
                    in.readHashMap(BoWLineModel.class.getClassLoader()),
                    in.readInt(),
                    in.readString(),
                    in.readArrayList(BoWLineModel.class.getClassLoader()),
                    in.readArrayList(BoWLineModel.class.getClassLoader()),
                    in.readInt() == 1,
                    in.readInt() == 0 ? in.readString() : null);
        }

        @Override
        public AutoValue_BoWLineModel[] newArray(int size) {
            return new AutoValue_BoWLineModel[size];
        }
    };

    AutoValue_BoWLineModel(
            String uri,
        boolean hasPaging,
        @Nullable HashMap<String, String> options,
        int lanePosition,
        String className,
        @Nullable List<Channel> resultChannels,
        @Nullable List<Video> resultVideos,
        boolean isExpandable,
        @Nullable String title) {
        super(
                uri,
                hasPaging,
                options,
                lanePosition,
                className,
                resultChannels,
                resultVideos,
                isExpandable,
                title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getUri());
        dest.writeInt(isHasPaging() ? 1 : 0);
        dest.writeMap(getOptions());
        dest.writeInt(getLanePosition());
        dest.writeString(getClassName());
        dest.writeList(getResultChannels());
        dest.writeList(getResultVideos());
        dest.writeInt(getIsExpandable() ? 1 : 0);

        // Title is written with a presence flag first: 1 means null with nothing after it, and 0
        // means a string follows. createFromParcel reads the string only when the flag is 0.
        if (getTitle() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(getTitle());
        }
    }

}
