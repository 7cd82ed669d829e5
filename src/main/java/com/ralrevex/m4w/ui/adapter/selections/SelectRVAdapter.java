/*
 * Adds multi-selection to BaseRecyclerViewAdapter by keeping a map from adapter position to the
 * selected model. Binding gives the holder its model and marks it selected when its position is in
 * the map. selectItem toggles a position and reports the new count to an optional listener.
 */
package com.ralrevex.m4w.ui.adapter.selections;

import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewAdapter;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SelectRVAdapter<ViewHolder extends BaseSelectViewHolder<Model>, Model>
        extends BaseRecyclerViewAdapter<ViewHolder, Model> {

    /**
     * Keyed by position, not by model, so entries describe slots in the current list. A map passed
     * to the constructor or to setSelections is stored by reference.
     */
    private Map<Integer, Model> selections;

    private ISelectedListener selectedListener;

    public SelectRVAdapter(List<Model> items) {
        super(items);
        selections = new HashMap<>();
    }

    public SelectRVAdapter(List<Model> items, Map<Integer, Model> selectedItems) {
        super(items);
        selections = selectedItems;
    }

    public SelectRVAdapter() {
        selections = new HashMap<>();
    }

    public int getSelectedCount() {
        // A null map, possible after setSelections(null), counts as zero selections.
        return selections != null ? selections.size() : 0;
    }

    public Collection<Model> getSelection() {
        return selections.values();
    }

    protected Map<Integer, Model> getSelectionsMap() {
        return selections;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.data = getItemByPosition(position);
        if(selections == null) {
            return;
        }
        if(selections.containsKey(position)) {
            holder.setSelected(true);

        } else {
            holder.setSelected(false);
        }
    }

    protected void selectItem(int position, Model model) {
        // Works as a toggle: calling selectItem twice for the same position removes it again. For
        // example, selecting position 3 twice leaves the count where it started.
        if(selections.containsKey(position)) {
            selections.remove(position);
        } else {
            selections.put(position, model);
        }

        if(selectedListener != null) {
            selectedListener.onSelectedEvent(selections.size());
        }
    }

    public void setSelectedEventListener(ISelectedListener selectionEventListener) {
        this.selectedListener = selectionEventListener;
    }

    public void setSelections(Map<Integer, Model> selections) {
        this.selections = selections;
    }

    public interface ISelectedListener {
        void onSelectedEvent(int amount);
    }
}
