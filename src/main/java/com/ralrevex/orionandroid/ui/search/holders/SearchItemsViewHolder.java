package com.ralrevex.orionandroid.ui.search.holders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.search.adapters.SearchItemsAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One search section (providers, TV programs, movies and series) as a nested list. It shows the
 * first COLLAPSED_COUNT results until its header's show-more is pressed, and all of them after.
 */
public class SearchItemsViewHolder extends RecyclerView.ViewHolder {

    public static final int COLLAPSED_COUNT = 3;

    private final Context context;
    private final RecyclerView recyclerView;
    private List<?> items = Collections.emptyList();
    private SearchItemsAdapter<Object> adapter;
    private boolean expanded;

    public SearchItemsViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.adapter_search_recycler_view, parent, false));
        this.context = context;
        recyclerView = itemView.findViewById(R.id.search_embedded_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    }

    /**
     * itemLayoutResId is one of the layouts SearchItemsAdapter knows; it decides how an item is
     * shown. A new bind starts collapsed.
     */
    public void bind(List<?> items, int itemLayoutResId, View.OnClickListener clickListener) {
        this.items = items;
        expanded = false;
        adapter = new SearchItemsAdapter<>(context, visibleItems(), clickListener, itemLayoutResId);
        recyclerView.setAdapter(adapter);
    }

    /** Whether there are more results than the collapsed section shows. */
    public static boolean hasMore(List<?> items) {
        return items.size() > COLLAPSED_COUNT;
    }

    public void showMoreAction() {
        setExpanded(true);
    }

    public void showLessAction() {
        setExpanded(false);
    }

    private void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (adapter != null) {
            adapter.update(visibleItems());
            adapter.notifyDataSetChanged();
        }
    }

    private List<Object> visibleItems() {
        int count = expanded ? items.size() : Math.min(items.size(), COLLAPSED_COUNT);
        return new ArrayList<Object>(items.subList(0, count));
    }
}
