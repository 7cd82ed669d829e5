package com.ralrevex.horizon.ui.settings.virtualprofiles.genrespicker;

import com.ralrevex.horizon.ui.drawer.adapter.BaseRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Adds multi-selection to BaseRecyclerViewAdapter by keeping selected adapter positions, not
 * models, and marking each bound holder selected or not; subclasses change the set and call the
 * listener.
 */
public abstract class SelectAdapter<ViewHolder extends BaseViewHolder, Model> extends BaseRecyclerViewAdapter<ViewHolder, Model> {

    final Set<Integer> selectedPositions = new HashSet<>();

    ISelectedListener listener;

    SelectAdapter() {}

    /**
     * Walks the data in index order and keeps items whose index is selected, so the result follows
     * data order and positions past the end of the data are skipped.
     */
    public Collection<Model> getSelection() {
        List<Model> data = getData();
        Collection<Model> selectedItems = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            if (selectedPositions.contains(i)) {
                selectedItems.add(data.get(i));
            }
        }

        return selectedItems;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (selectedPositions.contains(position)) {
            holder.setSelectedView(true);
        } else {
            holder.setSelectedView(false);
        }
    }

    public void setSelectedEventListener(ISelectedListener listener) {
        this.listener = listener;
    }

    public interface ISelectedListener {
        void onSelectedEvent(int size);
    }

}
