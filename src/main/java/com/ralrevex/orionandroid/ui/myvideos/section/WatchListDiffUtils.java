package com.ralrevex.orionandroid.ui.myvideos.section;

import androidx.recyclerview.widget.DiffUtil;

import com.ralrevex.orionandroid.viewmodel.watchlist.IWatchListItem;

import java.util.List;

/**
 * Diffs watchlist entries by id for identity and equals() for contents; it holds the caller's
 * lists, so they must not change while the diff runs.
 */
public class WatchListDiffUtils extends DiffUtil.Callback {
    private final List<IWatchListItem> oldList;
    private final List<IWatchListItem> newList;

    public WatchListDiffUtils(List<IWatchListItem> oldList, List<IWatchListItem> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).equals(newList.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        String oldId = oldList.get(oldItemPosition).getId();
        String newId = newList.get(newItemPosition).getId();
        return oldId == null ? newId == null : oldId.equals(newId);
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }
}
