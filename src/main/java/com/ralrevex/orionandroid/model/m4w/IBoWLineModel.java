/*
 * Contract for a parcelable lane shown at a given position. It may hold channel or video results,
 * has a required uri and class name, an optional title and options map, and flags for paging and
 * expanding.
 */
package com.ralrevex.orionandroid.model.m4w;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;

import java.util.HashMap;
import java.util.List;

public interface IBoWLineModel extends Parcelable {

    int getLanePosition();

    @Nullable
    List<Channel> getResultChannels();

    @Nullable
    List<Video> getResultVideos();

    @NonNull
    String getUri();

    @NonNull
    String getClassName();

    @Nullable
    String getTitle();

    boolean isHasPaging();

    boolean getIsExpandable();

    @Nullable
    HashMap<String, String> getOptions();
}
