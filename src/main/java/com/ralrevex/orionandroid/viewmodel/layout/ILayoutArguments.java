package com.ralrevex.orionandroid.viewmodel.layout;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.Nullable;

/**
 * Arguments for one layout of a page: the page fragment hands them on when the layout with this id
 * is shown. Parcelable, so that they travel in the fragment's arguments.
 */
public interface ILayoutArguments extends Parcelable {
    @Nullable
    String getLayoutId();

    @Nullable
    Bundle getArguments();
}
