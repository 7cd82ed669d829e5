/*
 * Shows up to two rows, each holding an embedded list: one for recent searches and one for popular
 * searches. The row count is fixed when the adapter is built. onBindViewHolder picks which list a
 * row shows from its position and from which lists have items.
 */
package com.ralrevex.orionandroid.ui.search.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.model.search.SearchItem;
import com.ralrevex.orionandroid.ui.search.holders.RecentAndPopularViewHolder;

import java.util.List;

public class RecentAndPopularAdapter extends RecyclerView.Adapter<RecentAndPopularViewHolder> {

    private final List<SearchItem> recentItems;
    private final List<SearchItem> popularItems;

    private final View.OnClickListener recentClickListener;
    private final View.OnClickListener popularClickListener;
    private final View.OnClickListener removeClickListener;

    private final Context context;
    /**
     * Fixed at construction; changes to the sizes of the lists never alter it. singleRow, which is
     * true only when this is 1, is passed to each bind.
     */
    private final int rowCount;
    private final boolean singleRow;

    public RecentAndPopularAdapter(Context context,
                                   List<SearchItem> recentItems,
                                   List<SearchItem> popularItems,
                                   View.OnClickListener recentClickListener,
                                   View.OnClickListener popularClickListener,
                                   View.OnClickListener removeClickListener,
                                   int rowCount) {
        this.context = context;
        this.recentItems = recentItems;
        this.popularItems = popularItems;
        this.recentClickListener = recentClickListener;
        this.popularClickListener = popularClickListener;
        this.removeClickListener = removeClickListener;
        this.rowCount = rowCount;
        this.singleRow = (rowCount == 1);
    }

    @Override
    public int getItemCount() {
        return rowCount;
    }

    @Override
    public void onBindViewHolder(RecentAndPopularViewHolder holder, int position) {
        // Row 0 shows recent items when there are any. Any other row, or row 0 when there are no
        // recent items, shows popular items if there are any. With rowCount 2 and both lists
        // filled, row 0 is recent and row 1 is popular. With rowCount 1 and no recent items, row 0
        // is popular. If both lists are empty, nothing is bound.
        if (position == 0 && rowCount != 0 && !recentItems.isEmpty()) {
            holder.bindRecent(recentItems, recentClickListener, popularClickListener, removeClickListener, singleRow);
        } else if (rowCount != 0 && !popularItems.isEmpty()) {
            holder.bindPopular(popularItems, recentClickListener, singleRow);
        }
    }

    @Override
    public RecentAndPopularViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates the embedded-list layout, and rowCount is handed to the holder as
        // well.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_embedded_recycler_view, parent, false);
        return new RecentAndPopularViewHolder(itemView, context, rowCount);
    }
}
