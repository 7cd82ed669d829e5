package com.ralrevex.horizon.ui.coachmark;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Starts the replay icon coachmark of a TV guide list: once the list is drawn, it scrolls the list
 * so that its row childIndex is on the screen. The presenter's scroll listener shows the
 * coachmark at that row when the scroll ends.
 */
final class ReplayIconListPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    private final View view;
    private final RecyclerView recyclerView;
    private final int childIndex;

    ReplayIconListPreDrawListener(CoachmarkPresenterImpl presenter, View view, RecyclerView recyclerView, int childIndex) {
        this.view = view;
        this.recyclerView = recyclerView;
        this.childIndex = childIndex;
    }

    /**
     * Runs once. A list whose row is already on the screen is moved by one pixel, so that a scroll
     * still starts and ends. Lists with fewer rows show no coachmark.
     */
    @Override
    public boolean onPreDraw() {
        view.getViewTreeObserver().removeOnPreDrawListener(this);
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter == null || adapter.getItemCount() < childIndex) {
            return true;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition() < childIndex - 1) {
            recyclerView.smoothScrollToPosition(childIndex - 1);
        } else {
            recyclerView.smoothScrollBy(0, 1);
        }
        return true;
    }
}
