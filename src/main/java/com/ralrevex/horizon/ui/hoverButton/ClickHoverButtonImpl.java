/*
 * Scrolls a list backed by a LinearLayoutManager about one page toward either side, leaving
 * arrowMargin pixels for the arrow. scrollRight places the last visible item arrowMargin from the
 * start. scrollLeft places the first visible item so that it ends arrowMargin before the list's
 * end.
 */
package com.ralrevex.horizon.ui.hoverButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.R;

final class ClickHoverButtonImpl implements IClickHoverButton {
    private final LinearLayoutManager layoutManager;
    private final RecyclerView recyclerView;
    private final int arrowMargin;

    ClickHoverButtonImpl(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        this.arrowMargin = recyclerView.getContext().getResources().getDimensionPixelSize(R.dimen.margin_tile_after_click_hover_arrow);
    }

    @Override
    public void scrollLeft() {
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int recyclerViewWidth = recyclerView.getWidth();
        int visibleItemWidth = recyclerView.getChildAt(0).getWidth();
        // Uses the width of child 0 as the width of the first visible item. For example, a 1000 px
        // list, a 300 px child and a 50 px margin give an offset of 650, so that item ends 50 px
        // from the right edge.
        int offset = recyclerViewWidth - visibleItemWidth - arrowMargin;
        layoutManager.scrollToPositionWithOffset(firstVisibleItemPosition, offset);
    }

    @Override
    public void scrollRight() {
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        layoutManager.scrollToPositionWithOffset(lastVisibleItemPosition, arrowMargin);
    }
}
