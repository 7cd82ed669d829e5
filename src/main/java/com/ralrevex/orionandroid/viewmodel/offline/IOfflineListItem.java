package com.ralrevex.orionandroid.viewmodel.offline;

/**
 * An entry of the offline (downloads) list: a downloaded asset or a group title.
 */
public interface IOfflineListItem {

    String getId();

    int getType();

    int getViewType();

    boolean isSelectable();
}
