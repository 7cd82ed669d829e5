/*
 * Sets horizontal gaps for a row whose items are grouped by view type. A side facing a neighbour
 * of the same type gets half of spacing, a side facing a different type gets half of edgeSpacing,
 * and the two ends of the row get the full edgeSpacing. Every item also gets bottomSpacing below
 * it.
 */
package com.ralrevex.horizon.ui.base.recyclerview.itemdecorator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SwimmingLinesItemDecorator extends RecyclerView.ItemDecoration {

    private final int edgeSpacing;
    private final int halfSpacing;
    private final int halfEdgeSpacing;
    private final int bottomSpacing;

    public SwimmingLinesItemDecorator(int edgeSpacing, int spacing, int bottomSpacing) {
        this.edgeSpacing = edgeSpacing;
        halfSpacing = spacing / 2;
        // A type boundary is padded from both sides, so edgeSpacing 16 gives 8 + 8, the same gap
        // as at the row ends.
        halfEdgeSpacing = edgeSpacing / 2;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        int numItems = parent.getAdapter().getItemCount();
        int prevView = parent.getAdapter().getItemViewType(position - 1);
        int currView = parent.getAdapter().getItemViewType(position);
        int nextView = parent.getAdapter().getItemViewType(position + 1);
        // Requiring more than one item sends a lone item to the position 0 branch, where it gets
        // edgeSpacing on the left and a right gap chosen by comparing its type with the type
        // reported for position 1.
        if (numItems > 1 && position == numItems - 1) {
            if (prevView != currView) {
                outRect.left = halfEdgeSpacing;
            } else {
                outRect.left = halfSpacing;
            }
            outRect.right = edgeSpacing;
        } else if (position > 0) {
            if (currView != prevView) {
                outRect.left = halfEdgeSpacing;
            } else {
                outRect.left = halfSpacing;
            }
            if (currView != nextView) {
                outRect.right = halfEdgeSpacing;
            } else {
                outRect.right = halfSpacing;
            }
        } else if (position == 0) {
            outRect.left = edgeSpacing;
            if (nextView != currView) {
                outRect.right = halfEdgeSpacing;
            } else {
                outRect.right = halfSpacing;
            }
        }
        outRect.bottom = bottomSpacing;
    }

}
