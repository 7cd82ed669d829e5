/*
 * Tells DiffUtil how two snapshots of editorial items differ: rows count as the same item when
 * their getRealId values are equal, and as unchanged when the items are equal. Both lists are
 * copied on construction, so later changes to the caller's lists do not alter the diff.
 */
package com.ralrevex.orionandroid.ui.editorialGrid;

import androidx.recyclerview.widget.DiffUtil;

import com.ralrevex.orionandroid.viewmodel.editorials.IEditorialModel;

import java.util.ArrayList;
import java.util.List;

public class EditorialDiffCallback extends DiffUtil.Callback {
    private final List<IEditorialModel.IEditorialItem> oldItems;
    private final List<IEditorialModel.IEditorialItem> newItems;

    EditorialDiffCallback(List<IEditorialModel.IEditorialItem> oldItems, List<IEditorialModel.IEditorialItem> newItems) {
        this.oldItems = new ArrayList<>(oldItems);
        this.newItems = new ArrayList<>(newItems);
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Full equality; DiffUtil only asks this for pairs that areItemsTheSame has already
        // matched.
        return oldItems.get(oldItemPosition).equals(newItems.get(newItemPosition));
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).getRealId().equals(newItems.get(newItemPosition).getRealId());
    }

    @Override
    public int getNewListSize() {
        return newItems.size();
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }
}
