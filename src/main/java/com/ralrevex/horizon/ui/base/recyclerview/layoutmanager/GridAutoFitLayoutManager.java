/*
 * Grid layout manager that picks its column count from the space it has. It starts with one span.
 * On the first layout with a known size, it divides the width, or the height when horizontal,
 * minus padding by the column width, and raises the result to the minimum. The spanCountPending
 * flag links the steps: it is set when the width changes and cleared once a count is applied.
 */
package com.ralrevex.horizon.ui.base.recyclerview.layoutmanager;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridAutoFitLayoutManager extends GridLayoutManager {
    public static final int MIN_COLUMN_COUNT = 3;

    private int columnWidth;
    private boolean spanCountPending = true;
    private int minSpanCount = 1;

    public GridAutoFitLayoutManager(Context context, int columnWidth, int minSpanCount) {
        super(context, 1);
        updateColumnConfig(resolveColumnWidth(context, columnWidth), minSpanCount);
    }

    public GridAutoFitLayoutManager(Context context, int columnWidth, int minSpanCount, int orientation, boolean reverseLayout) {
        super(context, 1, orientation, reverseLayout);
        updateColumnConfig(resolveColumnWidth(context, columnWidth), minSpanCount);
    }

    private static int computeSpanCount(int availableSize, int columnWidth, int minimumSpanCount) {
        // An available 1000 px with 300 px columns gives 3; a minimum of 4 raises it to 4, and a
        // space narrower than one column still gives 1.
        int count = Math.max(1, availableSize / columnWidth);
        return count < minimumSpanCount ? minimumSpanCount : count;
    }

    private static int resolveColumnWidth(Context context, int columnWidth) {
        // A width of zero or less falls back to 48 dp, converted to pixels for this display.
        return columnWidth <= 0 ? (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, context.getResources()
                .getDisplayMetrics()) : columnWidth;
    }

    private void updateColumnConfig(int newColumnWidth, int newMinimumSpanCount) {
        // columnWidth starts at 0, so the first call always stores a positive width with its
        // minimum. Later calls with the same width change nothing, not even the minimum.
        if (newColumnWidth > 0 && newColumnWidth != columnWidth) {
            columnWidth = newColumnWidth;
            spanCountPending = true;
            minSpanCount = newMinimumSpanCount;
        }
    }

    private int getAvailableSize(int width, int height) {
        return getOrientation() == RecyclerView.VERTICAL ? width - getPaddingRight() - getPaddingLeft()
                : height - getPaddingTop() - getPaddingBottom();
    }

    public int getChangedSpanCount() {
        int width = getWidth();
        int height = getHeight();
        return columnWidth > 0 && width > 0 && height > 0
                ? computeSpanCount(getAvailableSize(width, height), columnWidth, minSpanCount) : getSpanCount();
    }

    public int getVerticalSpanCount(final View view, final int columnWidth, final int minimumSpanCount) {
        return computeSpanCount(view.getWidth() - view.getPaddingRight() - view.getPaddingLeft(), columnWidth, minimumSpanCount);
    }

    @Override
    public void onLayoutChildren(final RecyclerView.Recycler recycler, final RecyclerView.State state) {
        int width = getWidth();
        int height = getHeight();
        // Once a count is applied the flag stays clear, so a later size change alone does not lead
        // to a recount.
        if (spanCountPending && columnWidth > 0 && width > 0 && height > 0) {
            setSpanCount(computeSpanCount(getAvailableSize(width, height), columnWidth, minSpanCount));
            spanCountPending = false;
        }
        super.onLayoutChildren(recycler, state);
    }
}
