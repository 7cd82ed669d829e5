/*
 * Generic adapter for one kind of search result. The layout resource passed in picks both the row
 * layout and the bind method that runs. The item type T must match that layout, for example
 * MoviesAndSeriesEntry for adapter_search_item or Channel for the web-channel layout, because each
 * item is cast when it is bound.
 */
package com.ralrevex.orionandroid.ui.search.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.search.holders.BaseSearchSectionViewHolder;
import com.ralrevex.orionandroid.xcore.gson.search.MoviesAndSeriesEntry;
import com.ralrevex.orionandroid.xcore.gson.search.ProviderEntry;
import com.ralrevex.orionandroid.xcore.gson.search.TvProgramEntry;

import java.util.ArrayList;
import java.util.List;

public class SearchItemsAdapter<T> extends RecyclerView.Adapter<BaseSearchSectionViewHolder> {
    private final View.OnClickListener clickListener;
    private final int layoutResId;
    /**
     * A private copy of the list given to the constructor or to update, so later changes to the
     * caller's list do not alter the rows.
     */
    private List<T> items;
    private final Context context;

    public SearchItemsAdapter(Context context, List<T> items, View.OnClickListener clickListener, int layoutResId) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.items = new ArrayList<>(items);
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(BaseSearchSectionViewHolder holder, int position) {
        // the item layout determines the item type
        switch (layoutResId) {
            // The label strings are looked up from resources on every bind of this kind. A layout
            // outside these five cases binds nothing and leaves the row as inflated.
            case R.layout.adapter_search_item:
                holder.bindMoviesAndSeries((MoviesAndSeriesEntry) items.get(position),
                        context.getString(R.string.SEARCH_SERIES_EP),
                        context.getString(R.string.SEARCH_SEASON_SHORT),
                        context.getString(R.string.SEARCH_SEASON),
                        context.getString(R.string.EPISODES_SEARCH_NOCAPS),
                        clickListener);
                break;
            case R.layout.adapter_search_item_web_channel:
                // If T does not match the layout, the cast fails here with a ClassCastException at
                // bind time.
                holder.bindWebChannel((Channel) items.get(position), clickListener);
                break;
            case R.layout.adapter_search_item_tv:
                holder.bindTvProgram((TvProgramEntry) items.get(position), clickListener);
                break;
            case R.layout.adapter_search_item_web_video:
                holder.bindWebVideo((Video) items.get(position), clickListener);
                break;
            case R.layout.adapter_search_item_provider:
                holder.bindProvider((ProviderEntry) items.get(position), clickListener);
                break;
        }
    }

    @Override
    public BaseSearchSectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseSearchSectionViewHolder(context, layoutResId);
    }

    /**
     * Replaces the rows with a copy of the new list but does not notify; the caller must call a
     * notify method for the change to appear.
     */
    public void update(List<T> items) {
        this.items = new ArrayList<>(items);
    }
}
