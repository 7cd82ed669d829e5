/*
 * DiffUtil callback comparing two lists of strings position by position with StringUtil.isEquals.
 * Both lists are held by reference, so they must not change while a diff runs.
 */
package com.ralrevex.horizon.ui.search.thinkAnalytics;

import androidx.recyclerview.widget.DiffUtil;

import com.ralrevex.orionandroid.extensions.util.StringUtil;

import java.util.List;

public class EmptySearchDiffUtils extends DiffUtil.Callback {

    private List<String> oldList, newList;

    public EmptySearchDiffUtils(List<String> oldList, List<String> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // A string has no contents apart from its value, so its contents match exactly when the
        // items match.
        return areItemsTheSame(oldItemPosition, newItemPosition);
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        String oldItem = oldList.get(oldItemPosition);
        String newItem = newList.get(newItemPosition);

        return StringUtil.isEquals(oldItem, newItem);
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
