/*
 * Spaces grid cells by adapter position alone. The index is split into row and column, and only
 * the first row gets a top gap. Side gaps depend on the column, so adjacent cells sit one spacing
 * apart.
 */
package com.ralrevex.horizon.ui.base.recyclerview.itemdecorator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class MediaGroupGridDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final int verticalSpacing;

    public MediaGroupGridDecoration(int spanCount, int spacing, int verticalSpacing) {
        // A span count of zero becomes 1, so the division and modulo in getItemOffsets never
        // divide by zero.
        this.spanCount = spanCount == 0 ? 1 : spanCount;
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // With spanCount 3, position 7 is row 2, column 1, a middle cell padded on both sides.
        int row = position / spanCount;
        int column = position % spanCount;

        if (row == 0) {
            outRect.top = verticalSpacing / 2;
        }

        if (column == 0) {
            outRect.right = spacing / 2;
            outRect.bottom = verticalSpacing;
        } else if (column == spanCount - 1) {
            outRect.left = spacing / 2;
            outRect.bottom = verticalSpacing;
        } else {
            outRect.left = spacing / 2;
            outRect.right = spacing / 2;
            outRect.bottom = verticalSpacing;
        }
    }

}
