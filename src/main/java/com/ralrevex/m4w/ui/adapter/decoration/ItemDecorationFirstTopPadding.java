/*
 * Adds extra top space above the first adapter item only.
 */
package com.ralrevex.m4w.ui.adapter.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemDecorationFirstTopPadding extends RecyclerView.ItemDecoration {
    private final int topPadding;

    public ItemDecorationFirstTopPadding(final int topPadding) {
        this.topPadding = topPadding;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        // The position comes from the view's layout params. Other items keep the outRect that
        // RecyclerView passed in.
        if (params.getViewAdapterPosition() == 0) {
            outRect.top = topPadding;
        }
    }
}
