/*
 * Spaces the items of a linear list with horizontal spacing on both sides of each item, except at
 * the outer edges of the first and last items. It adds equal vertical spacing above and below each
 * item.
 */
package com.ralrevex.m4w.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecorationLinear extends RecyclerView.ItemDecoration {

    private final int horizontalSpacing;

    private final int verticalSpacing;

    public ItemDecorationLinear(final int horizontalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = 0;
    }

    public ItemDecorationLinear(final int horizontalSpacing, final int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {

        final int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();
        // This holds the index of the last item, taken from the layout state: for example, 5 items
        // give 4.
        final int childCount = state.getItemCount() - 1;

        // Between two inner items the gap is twice the spacing, one share from each side.
        outRect.right = outRect.left = horizontalSpacing;

        if (position == 0) {
            outRect.left = 0;
        }

        if (position == childCount) {
            outRect.right = 0;
        }

        outRect.bottom = outRect.top = verticalSpacing;
    }
}
