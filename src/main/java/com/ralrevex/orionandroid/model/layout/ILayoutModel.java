package com.ralrevex.orionandroid.model.layout;

import android.os.Parcelable;

import com.ralrevex.orionandroid.model.cq.ASpot;
import com.ralrevex.orionandroid.model.cq.Layout;

/**
 * One layout (tab) of a page; Parcelable, as a lane page gets it in its arguments.
 */
public interface ILayoutModel extends Parcelable {
    String getId();

    String getPageId();

    String getTitle();

    String getType();

    Layout getLayout();

    ASpot getASpot();
}
