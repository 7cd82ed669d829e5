/*
 * Base adapter that keeps an item list together with two sets, the selectable items derived from
 * the list and the currently selected items. List changes go through DiffUtil so RecyclerView gets
 * fine-grained insert, remove and move notifications. After each update, selected items that are
 * no longer selectable are dropped and the listener is told. Selection calls change the selected
 * set, notify the affected rows with a ListItemState payload so subclasses can update selection
 * without a full rebind, and then report through onSelectionChanged.
 */
package com.ralrevex.orionandroid.ui.recycler.adapters;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.ralrevex.orionandroid.ui.base.utils.ListItemState;
import com.ralrevex.orionandroid.ui.recycler.abstraction.ISelectableItemAdapter;
import com.ralrevex.orionandroid.ui.recycler.abstraction.ISelectionListener;
import com.ralrevex.vtr.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class AbstractSelectableItemAdapter<T, VH extends RecyclerView.ViewHolder>
        extends RecyclerSwipeAdapter<VH>
        implements ISelectableItemAdapter<T> {

    /**
     * The live list returned by getAssets; its contents are replaced in place, never the list
     * object.
     */
    @NonNull
    private final List<T> assets = new ArrayList<>();
    /**
     * A copy-on-write set lets updateAssets remove entries while iterating over it.
     */
    @NonNull
    private final Set<T> selectedItems = new CopyOnWriteArraySet<>();
    @NonNull
    private final Set<T> selectableItems = new CopyOnWriteArraySet<>();

    @Nullable
    private final ISelectionListener<T> selectionListener;

    protected AbstractSelectableItemAdapter(@Nullable ISelectionListener<T> selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Hook deciding which items can be selected; by default every item in the list is selectable,
     * and subclasses may return a narrower collection.
     */
    protected Collection<T> calculateSelectableItems(Collection<T> assets) {
        return assets;
    }

    public void clear() {
        // Goes through updateAssets, so removals are animated. With an empty list that method
        // skips the pruning step, so selected items remain while the selectable set becomes empty.
        updateAssets(Collections.emptyList());
    }

    @NonNull
    @Override
    public List<T> getAssets() {
        return assets;
    }

    @NonNull
    protected abstract DiffUtil.Callback getDiffCallback(List<T> oldItems, List<T> newItems);

    @Override
    public int getItemCount() {
        return assets.size();
    }

    @NonNull
    @Override
    public Set<T> getSelectableItems() {
        return selectableItems;
    }

    @NonNull
    @Override
    public final Set<T> getSelectedItems() {
        return selectedItems;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipeLayout;
    }

    @Override
    public final boolean isAllItemsSelected() {
        // Compares sizes only. For example, 3 selectable and 3 selected gives true, and so do 0
        // and 0.
        return getSelectableItems().size() == getSelectedItems().size();
    }

    @Override
    public boolean isSelected(T item) {
        return getSelectedItems().contains(item);
    }

    public void notifyRangeModeChanged() {
        // The MODE_CHANGED payload lets bind code tell a mode switch apart from plain selection
        // toggles.
        notifyItemRangeChanged(0, getItemCount(), ListItemState.MODE_CHANGED);
    }

    public void onSelectionChanged() {
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(getSelectedItems(), getSelectableItems());
        }
    }

    public void removeAsset(T asset) {
        // Does nothing when the asset is absent; otherwise List.remove drops only the first equal
        // element.
        if (assets.indexOf(asset) != -1) {
            List<T> newAssets = new ArrayList<>(assets);
            newAssets.remove(asset);
            // The diff is computed before the list is cleared, because the callback compares
            // against the old contents.
            DiffUtil.DiffResult diff = DiffUtil.calculateDiff(getDiffCallback(assets, newAssets));
            assets.clear();
            assets.addAll(newAssets);
            diff.dispatchUpdatesTo(this);
        }
    }

    @Override
    public void resetSelection() {
        selectedItems.clear();
        notifyRangeModeChanged();
        onSelectionChanged();
    }

    @Override
    public final void select(int position) {
        // Only the lower bound is checked, so -1 (NO_POSITION) is ignored; callers must pass an
        // index below getItemCount.
        if (position >= 0) {
            selectedItems.add(getAssets().get(position));
            notifyItemChanged(position, ListItemState.SELECTED);
            onSelectionChanged();
        }
    }

    @Override
    public final void selectAll() {
        // Every row is notified, including rows whose items are not selectable.
        selectedItems.addAll(getSelectableItems());
        notifyItemRangeChanged(0, getItemCount(), ListItemState.SELECTED);
        onSelectionChanged();
    }

    @Override
    public final void unSelect(int position) {
        if (position >= 0) {
            selectedItems.remove(getAssets().get(position));
            notifyItemChanged(position, ListItemState.UN_SELECTED);
            onSelectionChanged();
        }
    }

    @Override
    public final void unSelectAll() {
        selectedItems.clear();
        notifyItemRangeChanged(0, getItemCount(), ListItemState.UN_SELECTED);
        onSelectionChanged();
    }

    @Override
    public void updateAssets(List<T> assets) {
        // The diff is computed against the current list first, and dispatched only after the
        // contents are replaced, since RecyclerView reads the new data when applying the updates.
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(getDiffCallback(this.assets, assets));
        this.assets.clear();
        this.assets.addAll(assets);
        diff.dispatchUpdatesTo(this);
        selectableItems.clear();
        // The selectable set is rebuilt from the new list, so items that left the list are no
        // longer selectable.
        selectableItems.addAll(calculateSelectableItems(assets));
        if (!assets.isEmpty()) {
            Collection<T> selectableItemsCopy = selectableItems;
            boolean selectedChanged = false;
            // Iterating the copy-on-write set walks a snapshot, so removal inside the loop is
            // allowed. Example: selected {A, B} with new selectable {A, C} drops B and calls the
            // listener once.
            for (T item : selectedItems) {
                if (!selectableItemsCopy.contains(item)) {
                    selectedItems.remove(item);
                    selectedChanged = true;
                }
            }
            // The listener is called only when something was actually dropped.
            if (selectedChanged) {
                onSelectionChanged();
            }
        }
    }
}
