/*
 * Horizontal pager built on a linear layout. Attaching to a RecyclerView stores it and installs a
 * scroll listener and a fling listener that share it. When scrolling stops, the scroll listener
 * nudges the row so a page lines up with the left edge, and a fling becomes a smooth scroll to the
 * next or current page. During scrolling, each child's offset in page widths goes to an optional
 * PageTransformer.
 */
package com.ralrevex.horizon.ui.base.recyclerview.layoutmanager;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PagerLayoutManager extends LinearLayoutManager {
    private final RecyclerView.OnScrollListener scrollListener = new PageScrollListener();
    private final RecyclerView.OnFlingListener flingListener = new PageFlingListener();

    private RecyclerView recyclerView;

    private PageTransformer pageTransformer;

    public PagerLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onAttachedToWindow(final RecyclerView view) {
        super.onAttachedToWindow(view);
        recyclerView = view;
        view.addOnScrollListener(scrollListener);
        view.setOnFlingListener(flingListener);
    }


    @Override
    public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        view.removeOnScrollListener(scrollListener);
    }

    public void setPageTransformer(final PageTransformer pageTransformer) {
        this.pageTransformer = pageTransformer;
    }

    final class PageScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);

            if (newState == RecyclerView.SCROLL_STATE_IDLE && PagerLayoutManager.this.recyclerView != null) {
                View firstVisible = findViewByPosition(findFirstVisibleItemPosition());
                View lastVisible = findViewByPosition(findLastVisibleItemPosition());
                if (firstVisible == null || lastVisible == null) {
                    return;
                }

                // Half of the device screen width, taken from system display metrics rather than
                // from the RecyclerView's own width.
                int halfWidth = Resources.getSystem().getDisplayMetrics().widthPixels / 2;

                // With a half width of 540, a last page whose left edge is at 400 is pulled to 0.
                // Otherwise, a first page that still shows more than half, such as left -300 and
                // right 780, is moved back by 300. When that scroll settles, the left edge is 0,
                // so neither test fires again.
                if ((lastVisible.getLeft() > 0) && (lastVisible.getLeft() < halfWidth)) {
                    recyclerView.smoothScrollBy(lastVisible.getLeft(), 0);
                } else if (firstVisible.getLeft() != 0 && firstVisible.getRight() > halfWidth) {
                    recyclerView.smoothScrollBy(firstVisible.getLeft(), 0);
                }
            }
        }

        @Override
        public final void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (pageTransformer == null) {
                return;
            }
            View firstChild = findViewByPosition(findFirstVisibleItemPosition());
            if (firstChild == null) {
                return;
            }
            int scrollDistance = recyclerView.getScrollX();
            int childCount = recyclerView.getChildCount();
            int childWidth = firstChild.getMeasuredWidth();

            for (int i = 0; i < childCount; i++) {
                View view = getChildAt(i);
                // With scrollX 0 and pages 1080 wide, a child whose left edge is at 540 gets
                // offset 0.5, and a page aligned to the start gets 0.
                float offset = (float) (view.getLeft() - scrollDistance) / childWidth;

                pageTransformer.transformPage(view, offset);
            }
        }
    }

    final class PageFlingListener extends RecyclerView.OnFlingListener {
        @Override
        public final boolean onFling(final int velocityX, final int velocityY) {
            View firstChild = findViewByPosition(findFirstVisibleItemPosition());
            if (firstChild == null || PagerLayoutManager.this.recyclerView == null) {
                return false;
            }

            // A positive velocity scrolls by the first child's right edge, which brings the next
            // page to the start; otherwise the scroll uses its left edge and returns to the
            // current page. Returning true tells RecyclerView the fling is handled, so no default
            // fling runs.
            if (velocityX > 0) {
                PagerLayoutManager.this.recyclerView.smoothScrollBy(firstChild.getRight(), 0);
            } else {
                PagerLayoutManager.this.recyclerView.smoothScrollBy(firstChild.getLeft(), 0);
            }
            return true;
        }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }
}
