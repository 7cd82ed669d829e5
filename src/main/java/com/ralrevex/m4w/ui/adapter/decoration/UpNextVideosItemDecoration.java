/*
 * Gives each up-next item equal left and right spacing from a dimension resource, leaving the top
 * and bottom offsets untouched.
 */
package com.ralrevex.m4w.ui.adapter.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.ui.R;

public class UpNextVideosItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalPadding;

    public UpNextVideosItemDecoration(final Context context) {
        horizontalPadding = (int) context.getResources().getDimension(R.dimen.m4w_upNextItemHorizontalPadding);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // Neighbouring items each add the padding, so the gap between two items is twice the
        // padding.
        outRect.right = outRect.left = horizontalPadding;
    }
}
