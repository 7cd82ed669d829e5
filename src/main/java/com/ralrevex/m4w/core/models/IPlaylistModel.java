package com.ralrevex.m4w.core.models;

import android.os.Parcelable;

/**
 * Read-only view of a playlist that can also be parcelled.
 */
public interface IPlaylistModel extends Parcelable {

    String getCreateDate();

    String getDescription();

    String getImageUrl();

    String getLastUpdated();

    String getPlaylistId();

    String getTitle();
}
