/*
 * Sets vertical gaps for a list by position. The first item gets startSpacing above it, the last
 * gets endSpacing below it, and every other edge gets middleSpacing, so inner neighbours sit twice
 * middleSpacing apart.
 */
package com.ralrevex.horizon.ui.base.recyclerview.itemdecorator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwimmingLinesDecorator extends RecyclerView.ItemDecoration {

    private final int startSpacing;
    private final int middleSpacing;
    private final int endSpacing;

    public SwimmingLinesDecorator(int startSpacing, int middleSpacing, int endSpacing) {
        this.startSpacing = startSpacing;
        this.middleSpacing = middleSpacing;
        this.endSpacing = endSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.Adapter adapter = parent.getAdapter();
        // Without an adapter there is no item count, so the offsets are left as they were passed
        // in.
        if (adapter == null) return;

        int position = parent.getChildAdapterPosition(view);

        // The first item is tested before the last, so a one-item list gets middleSpacing below it
        // instead of endSpacing.
        if (position == 0) {
            outRect.top = startSpacing;
            outRect.bottom = middleSpacing;
        } else if (position == adapter.getItemCount() - 1) {
            outRect.top = middleSpacing;
            outRect.bottom = endSpacing;
        } else {
            outRect.top = middleSpacing;
            outRect.bottom = middleSpacing;
        }
    }
}
