/*
 * Sets horizontal gaps for the items of a single-row list. The two outer ends get edgeSpacing, and
 * each inner side gets half of spacing, so two neighbours end up about one full spacing apart.
 * Every item also gets bottomSpacing below it.
 */
package com.ralrevex.horizon.ui.base.recyclerview.itemdecorator;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class LineItemDecorator extends RecyclerView.ItemDecoration {

    private final int edgeSpacing;
    private final int halfSpacing;
    private final int bottomSpacing;
    public LineItemDecorator(int edgeSpacing, int spacing, int bottomSpacing) {
        this.edgeSpacing = edgeSpacing;
        // Integer division drops an odd remainder: spacing 9 gives 4 on each side, so neighbours
        // sit 8 apart.
        halfSpacing = spacing / 2;
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final int position = parent.getChildAdapterPosition(view);
        final int numItems = parent.getAdapter().getItemCount();

        // The last item is checked first, so a single item gets edgeSpacing on both sides.
        if (position == numItems - 1) {
            outRect.left = position == 0 ? edgeSpacing : halfSpacing;
            outRect.right = edgeSpacing;
        } else if (position > 0) {
            outRect.left = halfSpacing;
            outRect.right = outRect.left;
        } else if (position == 0) {
            outRect.left = edgeSpacing;
            outRect.right = halfSpacing;
        }
        outRect.bottom = bottomSpacing;
    }

}
