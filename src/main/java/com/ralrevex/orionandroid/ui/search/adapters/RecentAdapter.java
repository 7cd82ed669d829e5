/*
 * Shows recent search items in the same row layout as the popular list. Each row gets a listener
 * for selecting the item and another for removing it.
 */
package com.ralrevex.orionandroid.ui.search.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.model.search.SearchItem;
import com.ralrevex.orionandroid.ui.search.holders.BaseSearchSectionViewHolder;

import java.util.List;

public class RecentAdapter extends RecyclerView.Adapter<BaseSearchSectionViewHolder> {
    private final View.OnClickListener clickListener;
    private final View.OnClickListener removeClickListener;
    /**
     * The caller's own list rather than a copy; after a removal the rows follow it once the caller
     * notifies the adapter.
     */
    private final List<SearchItem> items;
    private final Context context;

    public RecentAdapter(List<SearchItem> items, View.OnClickListener clickListener, View.OnClickListener removeClickListener, Context context) {
        this.items = items;
        this.clickListener = clickListener;
        this.removeClickListener = removeClickListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BaseSearchSectionViewHolder holder, int position) {
        // bindRecent takes the remove listener before the click listener, the reverse of the
        // constructor's order.
        holder.bindRecent(items.get(position), removeClickListener, clickListener);
    }

    @Override
    public BaseSearchSectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseSearchSectionViewHolder(context, R.layout.adapter_item_search_recent_and_popular);
    }
}
