package com.ralrevex.horizon.ui.swim.base.adapters;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Tells whether a vertical list is scrolled to its very start or end, where an over-scroll may
 * begin.
 */
public class RecyclerViewOverScrollDecorAdapter {

    private final RecyclerView recyclerView;

    public RecyclerViewOverScrollDecorAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public RecyclerView getView() {
        return recyclerView;
    }

    public boolean isInAbsoluteStart() {
        return !recyclerView.canScrollVertically(-1);
    }

    public boolean isInAbsoluteEnd() {
        return !recyclerView.canScrollVertically(1);
    }
}
