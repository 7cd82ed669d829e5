/*
 * Linear layout manager whose smoothScrollToPosition picks a scroller by snapPreference. Start and
 * center snapping use scrollers that also shift the target by itemCountOffset times the item's own
 * length, and any other value uses a plain LinearSmoothScroller. The preference and the offset are
 * read when a scroll starts, so they must be set beforehand.
 */
package com.ralrevex.horizon.ui.base.recyclerview.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class SnapScrollLayoutManager extends LinearLayoutManager {

    public static final int SNAP_START = 1;
    /**
     * SNAP_END equals the field's default of 0, so a manager whose preference was never set uses
     * the plain scroller.
     */
    public static final int SNAP_END = 0;
    public static final int SNAP_CENTER = 2;

    private int snapPreference;

    /**
     * Fraction of the target item's length added to its snap point; 0 snaps exactly.
     */
    private double itemCountOffset = 0;


    public SnapScrollLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setItemCountOffset(double itemCountOffset) {
        this.itemCountOffset = itemCountOffset;
    }

    public void setSnapPreference(int snapPreference) {
        this.snapPreference = snapPreference;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        Context context = recyclerView.getContext();
        RecyclerView.SmoothScroller smoothScroller;
        switch (snapPreference) {
            case SNAP_START:
                smoothScroller = new StartSmoothScroller(context, itemCountOffset);
                break;
            case SNAP_CENTER:
                smoothScroller = new CenterSmoothScroller(context, itemCountOffset);
                break;
            case SNAP_END:
            default:
                smoothScroller = new LinearSmoothScroller(context);
                break;
        }
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    static final class CenterSmoothScroller extends LinearSmoothScroller {

        private final double offset;

        CenterSmoothScroller(Context context, double offset) {
            super(context);
            this.offset = offset;
        }

        @Override
        public final int calculateDtToFit(int viewStart,
                                          int viewEnd,
                                          int boxStart,
                                          int boxEnd,
                                          int snapPreference) {
            // The half length is computed in int arithmetic before widening, so an odd length
            // drops its remainder.
            final double boxCenter = boxStart + ((boxEnd - boxStart) / 2);
            final double viewLength = viewEnd - viewStart;
            final
                double viewCenter = viewStart + ((viewEnd - viewStart) / 2);

            // A box from 0 to 1000 and a view from 1200 to 1400 with offset 0.5 give 500 - (1300 +
            // 100) = -900. This leaves the view's centre at 400, half a view length before the box
            // centre.
            return (int) (boxCenter - (viewCenter + viewLength * offset));
        }
    }

    static final class StartSmoothScroller extends LinearSmoothScroller {

        private final double offset;

        StartSmoothScroller(Context context, double offset) {
            super(context);
            this.offset = offset;
        }

        @Override
        public final int calculateDtToFit(int viewStart,
                                          int viewEnd,
                                          int boxStart,
                                          int boxEnd,
                                          int snapPreference) {
            // A box start of 0 and a view from 600 to 800 with offset 0.5 give -600 + 100 = -500,
            // so the view starts 100 px past the box start.
            return (int) (boxStart - viewStart + (viewEnd - viewStart) * offset);
        }

        @Override
        public final int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        public final int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }
    }

}
