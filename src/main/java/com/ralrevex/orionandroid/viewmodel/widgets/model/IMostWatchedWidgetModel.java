package com.ralrevex.orionandroid.viewmodel.widgets.model;

import com.ralrevex.orionandroid.viewmodel.widgets.model.item.IMostWatchedWidgetItem;

import java.util.List;

/**
 * The channels most watched now, in trending order, as the home screen widget shows them.
 */
public interface IMostWatchedWidgetModel {

    List<IMostWatchedWidgetItem> getItems();
}
