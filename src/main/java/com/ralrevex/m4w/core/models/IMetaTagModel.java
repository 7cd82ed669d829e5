package com.ralrevex.m4w.core.models;

import android.os.Parcelable;

/**
 * Read-only view of a meta tag (subgenre, network, series data) that can also be parcelled.
 */
public interface IMetaTagModel extends Parcelable {

    String getSubgenre();

    String getNetwork();

    String getSeason();

    String getSeries();

    String getEpisode();
}
