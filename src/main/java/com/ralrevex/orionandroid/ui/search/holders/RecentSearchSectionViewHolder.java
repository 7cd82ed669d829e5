/*
 * Places the recent and popular search lists in one nested RecyclerView driven by
 * RecentAndPopularAdapter. The span count equals the number of non-empty lists, so it is 0, 1 or
 * 2. With both lists empty, the nested list is hidden and no adapter is set. Large layouts use the
 * count as grid columns, so two non-empty lists sit side by side, while other layouts always use
 * one column and stack the sections.
 */
package com.ralrevex.orionandroid.ui.search.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.search.SearchItem;
import com.ralrevex.orionandroid.ui.search.adapters.RecentAndPopularAdapter;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.util.List;

public class RecentSearchSectionViewHolder extends RecyclerView.ViewHolder {

    private final Context context;

    public RecentSearchSectionViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.adapter_search_recycler_view, parent, false));
        this.context = context;
    }

    public void bindRecentAndPopular(List<SearchItem> recent, List<SearchItem> popular, View.OnClickListener onItemClickListener,
            View.OnClickListener onPopularItemClickListener, View.OnClickListener onRemoveClickListener) {
        RecyclerView embeddedRecyclerView = itemView.findViewById(R.id.search_embedded_recycler_view);

        int spanCount = 0;
        if (!recent.isEmpty()) {
            spanCount++;
        }

        if (!popular.isEmpty()) {
            spanCount++;
        }

        // Returning early keeps a zero span count away from GridLayoutManager, which requires at
        // least one span.
        if (spanCount == 0) {
            UiUtil.setVisibility(embeddedRecyclerView, View.GONE);
            return;
        } else {
            UiUtil.setVisibility(embeddedRecyclerView, View.VISIBLE);
        }

        // The adapter receives the same span count the grid uses, so both agree on how many
        // sections there are.
        embeddedRecyclerView.setAdapter(new RecentAndPopularAdapter(context, recent, popular, onItemClickListener,
                onPopularItemClickListener, onRemoveClickListener, spanCount));
        if (HorizonConfig.getInstance().isLarge()) {
            embeddedRecyclerView.setLayoutManager(new GridLayoutManager(context, spanCount, GridLayoutManager.VERTICAL, false));
        } else {
            embeddedRecyclerView.setLayoutManager(new GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false));
        }
    }
}
