/*
 * Read-only view of a category that can also be written to an Android Parcel.
 */
package com.ralrevex.m4w.core.models;

import android.os.Parcelable;

public interface ICategoryModel extends Parcelable {

    String getCategoryId();

    String getDateCreated();

    Boolean getHasChildren();

    String getImageUrl();

    String getLastUpdated();

    String getTitle();

    String getWebLink();
}
