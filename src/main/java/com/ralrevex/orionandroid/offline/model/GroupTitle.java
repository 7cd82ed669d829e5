/*
 * A header entry for offline lists that holds a display title and an id. It always reports type 0
 * and view type 0, and it can never be selected.
 */
package com.ralrevex.orionandroid.offline.model;

import com.ralrevex.orionandroid.viewmodel.offline.IOfflineListItem;

public class GroupTitle implements IOfflineListItem {
    private final String mTitleName;
    private final String mId;

    public GroupTitle(String titleName, String id) {
        mTitleName = titleName;
        mId = id;
    }

    @Override
    public String getId() {
        return mId;
    }

    public String getTitleName() {
        return mTitleName;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public int getViewType() {
        return 0;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }
}
