/*
 * Reserves space under each row in getItemOffsets and paints the divider in that space in onDraw.
 * Both methods use isLast, so the last row gets neither space nor a line. A null divider turns off
 * both methods.
 */
package com.ralrevex.m4w.search.presentation.adapter.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the divider below every result but the last.
 */
public class SearchItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;

    public SearchItemDecoration(final Context context, final Drawable divider) {
        this.divider = divider;
    }

    private boolean isLast(final View view, final RecyclerView parent) {
        // Example: with 5 items, position 4 is last. With no adapter, every row counts as last, so
        // nothing is reserved or drawn.
        int position = parent.getChildAdapterPosition(view);
        return parent.getAdapter() == null || position == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view,
                               @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        if (divider != null && !isLast(view, parent)) {
            // The space reserved equals the divider's intrinsic height, which is the same height
            // onDraw paints into.
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(@NonNull final Canvas canvas, @NonNull final RecyclerView parent,
                       @NonNull final RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            // Each line starts at the child's bottom edge and spans the list's width minus its
            // left and right padding.
            int top = child.getBottom();
            divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + divider.getIntrinsicHeight());
            divider.draw(canvas);
        }
    }
}
