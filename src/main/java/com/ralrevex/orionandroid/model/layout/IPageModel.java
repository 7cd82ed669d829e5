package com.ralrevex.orionandroid.model.layout;

import java.util.List;

/**
 * A page with its layouts.
 */
public interface IPageModel {
    String getName();

    String getTitle();

    List<ILayoutModel> getLayoutModels();
}
