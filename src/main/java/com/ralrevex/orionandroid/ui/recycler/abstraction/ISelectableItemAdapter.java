package com.ralrevex.orionandroid.ui.recycler.abstraction;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Set;

/**
 * An adapter whose items can be selected, one by one or all at once, in an edit mode.
 */
public interface ISelectableItemAdapter<T> {

    @NonNull
    List<T> getAssets();

    void updateAssets(List<T> assets);

    Set<T> getSelectableItems();

    Set<T> getSelectedItems();

    boolean isSelected(T item);

    boolean isAllItemsSelected();

    void select(int position);

    void unSelect(int position);

    void selectAll();

    void unSelectAll();

    void resetSelection();
}
