/*
 * Read-only view of a layout content row that can also be parcelled.
 */
package com.ralrevex.m4w.core.models;

import android.os.Parcelable;

public interface IContentModel extends Parcelable {

    String getClassName();

    Boolean getPagination();

    Boolean getReorderable();

    String getRowId();

    String getTitle();

    String getUri();
}
