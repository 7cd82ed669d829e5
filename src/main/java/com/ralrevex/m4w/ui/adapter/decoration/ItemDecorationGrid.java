/*
 * Spaces items in a grid of spanCount columns so that all columns come out equally wide and each
 * gap between columns equals spacing. It can also draw a divider under every child. Horizontal
 * offsets are chosen by column from the adapter position. Vertical offsets are either the
 * divider's height or a fixed vertical spacing.
 */
package com.ralrevex.m4w.ui.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecorationGrid extends RecyclerView.ItemDecoration {

    private final int    spacing;
    private final int    verticalSpacing;
    private       int    spanCount;
    private final Drawable divider;
    private       boolean  alternateFlag = false;

    public ItemDecorationGrid(final int spacing, final int verticalSpacing, final int spanCount) {
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
        this.spanCount = spanCount;
        this.divider = null;
    }

    public ItemDecorationGrid(final int spacing, final int spanCount, final Drawable divider) {
        this.spacing = spacing;
        this.verticalSpacing = 0;
        this.spanCount = spanCount;
        this.divider = divider;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // Example: width 900, 3 columns and spacing 30 give a total spacing of 60, an item width
        // of 280, and a marginSide of 300 - 280 = 20. marginSide is the share of spacing each
        // column gives up.
        float totalSpacing = (spanCount - 1) * spacing;
        float itemSize = (parent.getWidth() - totalSpacing) / spanCount;
        int marginSide = parent.getWidth() / spanCount - (int) itemSize;

        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewAdapterPosition();

        if (this.divider != null) {
            // With a divider, each item gets the divider's height both above and below it.
            outRect.top = divider.getIntrinsicHeight();
            outRect.bottom = divider.getIntrinsicHeight();
        } else {
            outRect.bottom = outRect.top = verticalSpacing;
        }

        // First column: nothing at the left edge and marginSide on the right, so in the example
        // the item is 300 - 20 = 280 wide.
        if (position % spanCount == 0) {
            outRect.left = 0;
            outRect.right = marginSide;
            alternateFlag = true;
            return;
        } else if ((position + 1) % spanCount == 0) {
            alternateFlag = false;
            outRect.right = 0;
            outRect.left = marginSide;
            return;
        }

        // The offsets depend only on the position, not on the order items are measured.
        // Next to a first-column item the left gap is spacing - marginSide. With the
        // example numbers that is 30 - 20 = 10, which with the 20 on the left item makes 30 in
        // total.
        if (position % spanCount == 1) {
            alternateFlag = false;
            outRect.left = spacing - marginSide;
            // With 3 columns the second column is also the next-to-last one, so it gets 10 on each
            // side. That keeps it 280 wide, and the gap to the third column is 10 + 20 = 30.
            if ((position + 2) % spanCount == 0) {
                outRect.right = spacing - marginSide;
            } else {
                outRect.right = spacing / 2;
            }
        } else {
            // In grids of four or more columns, this branch covers the column before the last one.
            if ((position + 2) % spanCount == 0) {
                alternateFlag = false;
                outRect.left = spacing / 2;
                outRect.right = spacing - marginSide;
            } else {
                alternateFlag = false;
                outRect.left = spacing / 2;
                outRect.right = spacing / 2;
            }
        }
    }

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        super.onDraw(c, parent, state);

        if (this.divider == null) {
            return;
        }

        final int dividerLeft = parent.getPaddingLeft();
        final int dividerRight = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The divider goes under every child and spans the full list width inside its padding,
            // not just the item's own width.
            final int dividerTop = child.getBottom() + params.bottomMargin;
            final int dividerBottom = dividerTop + this.divider.getIntrinsicHeight();
            this.divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            this.divider.draw(c);
        }
    }
}
