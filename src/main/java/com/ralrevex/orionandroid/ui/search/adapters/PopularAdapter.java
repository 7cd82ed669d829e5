/*
 * Shows popular search items in the shared recent-and-popular row layout, binding each one through
 * bindPopular with a single click listener.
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

public class PopularAdapter extends RecyclerView.Adapter<BaseSearchSectionViewHolder> {
    private final View.OnClickListener clickListener;
    /**
     * The caller's own list rather than a copy; the row count follows its current size.
     */
    private final List<SearchItem> items;
    private final Context context;

    public PopularAdapter(List<SearchItem> items, View.OnClickListener clickListener, Context context) {
        this.items = items;
        this.clickListener = clickListener;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BaseSearchSectionViewHolder holder, int position) {
        holder.bindPopular(items.get(position), clickListener);
    }

    @Override
    public BaseSearchSectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one view type, so viewType is never consulted.
        return new BaseSearchSectionViewHolder(context, R.layout.adapter_item_search_recent_and_popular);
    }
}
