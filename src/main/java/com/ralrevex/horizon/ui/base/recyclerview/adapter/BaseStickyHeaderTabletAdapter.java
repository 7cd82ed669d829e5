package com.ralrevex.horizon.ui.base.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.recyclerview.AbstractRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A sectioned list for tablets: each section is a header row followed by its item rows.
 * Subclasses give the section sizes and bind headers by section and items by section and
 * position in it; recalculateItems must run after the sections change.
 */
public abstract class BaseStickyHeaderTabletAdapter<T> extends AbstractRecyclerViewAdapter<T, RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = -1;

    /**
     * One entry per row: the section, and the item's position in it or -1 for the header.
     */
    private final List<int[]> rows = new ArrayList<>();

    public abstract int getSectionCount();

    public abstract int getSectionItemCount(int section);

    public abstract void onBindHeaderViewHolder(HeaderViewHolder holder, int section);

    public abstract void onBindItemViewHolder(ItemViewHolder holder, int section, int position);

    public abstract HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType);

    public abstract ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    /**
     * The view type of an item row; 0 unless a subclass has several kinds of items.
     */
    public int getSectionItemViewType(int section, int position) {
        return 0;
    }

    /**
     * Rebuilds the rows from the sections and redraws the list.
     */
    protected void recalculateItems() {
        buildRows();
        notifyDataSetChanged();
    }

    /**
     * Tells the list that the item at index of section has been taken out of the sections (with
     * its section, when that was left empty). A lone row is animated away; when a header went with
     * it, the whole list is redrawn.
     */
    public void notifySectionItemRemoved(int section, int index) {
        int removedRow = -1;
        for (int row = 0; row < rows.size(); row++) {
            if (rows.get(row)[0] == section && rows.get(row)[1] == index) {
                removedRow = row;
                break;
            }
        }
        int oldCount = rows.size();
        buildRows();
        if (removedRow != -1 && rows.size() == oldCount - 1) {
            notifyItemRemoved(removedRow);
        } else {
            notifyDataSetChanged();
        }
    }

    private void buildRows() {
        rows.clear();
        int sectionCount = getSectionCount();
        for (int section = 0; section < sectionCount; section++) {
            rows.add(new int[]{section, -1});
            int itemCount = getSectionItemCount(section);
            for (int position = 0; position < itemCount; position++) {
                rows.add(new int[]{section, position});
            }
        }
    }

    public boolean isHeader(int adapterPosition) {
        return rows.get(adapterPosition)[1] == -1;
    }

    public int getSection(int adapterPosition) {
        return rows.get(adapterPosition)[0];
    }

    public int getPositionInSection(int adapterPosition) {
        return rows.get(adapterPosition)[1];
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public int getItemViewType(int position) {
        int[] row = rows.get(position);
        return row[1] == -1 ? VIEW_TYPE_HEADER : getSectionItemViewType(row[0], row[1]);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return viewType == VIEW_TYPE_HEADER
                ? onCreateHeaderViewHolder(parent, 0)
                : onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        int[] row = rows.get(position);
        if (row[1] == -1) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, row[0]);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, row[0], row[1]);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }
}
