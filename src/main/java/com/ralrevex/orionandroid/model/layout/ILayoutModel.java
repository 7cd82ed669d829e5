package com.ralrevex.orionandroid.model.layout;

import com.ralrevex.orionandroid.model.cq.ASpot;
import com.ralrevex.orionandroid.model.cq.Layout;

/**
 * One layout (tab) of a page.
 */
public interface ILayoutModel {
    String getId();

    String getPageId();

    String getTitle();

    String getType();

    Layout getLayout();

    ASpot getASpot();
}
