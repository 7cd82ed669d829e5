package com.ralrevex.m4w.core.models;

import android.os.Parcelable;

/**
 * Marker type that adds nothing beyond Parcelable itself.
 */
public interface IMetaTagModel extends Parcelable {
}
