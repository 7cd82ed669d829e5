/*
 * Gives every channel item the same horizontal and vertical spacing on all sides, read once from
 * dimension resources at construction.
 */
package com.ralrevex.m4w.ui.adapter.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.m4w.ui.R;

public class ChannelsItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalPadding;
    private final int verticalPadding;

    public ChannelsItemDecoration(final Context context) {
        // getDimension returns pixels as a float, and the cast truncates it, for example 12.75
        // becomes 12.
        horizontalPadding = (int) context.getResources().getDimension(R.dimen.m4w_channelItemHorizontalPadding);
        verticalPadding = (int) context.getResources().getDimension(R.dimen.m4w_channelItemVerticalPadding);
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        // Because neighbouring items each add their offset, the gap between two items is twice the
        // padding.
        outRect.right = outRect.left = horizontalPadding;
        outRect.top = outRect.bottom = verticalPadding;
    }
}
