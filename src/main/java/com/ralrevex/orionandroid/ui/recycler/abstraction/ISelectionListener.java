package com.ralrevex.orionandroid.ui.recycler.abstraction;

import java.util.Collection;

/**
 * Told when the selection of a selectable adapter changes: the selected items and all the items
 * that may be selected.
 */
public interface ISelectionListener<T> {

    void onSelectionChanged(Collection<T> selected, Collection<T> allAssets);
}
