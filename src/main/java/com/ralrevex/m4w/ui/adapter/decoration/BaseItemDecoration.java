/*
 * An item decoration for a vertical list. It reserves divider height above every item except the
 * first and below the last, sets the same inner padding on each item view, and draws the divider
 * over the list. getItemOffsets makes the gaps, and onDrawOver paints the divider into the gap
 * above each child from a chosen adapter position onwards. It can also paint a divider under the
 * last attached child.
 */
package com.ralrevex.m4w.ui.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * The base offsets are always zero; each item's offsets are reset to these before the divider
     * gaps are added.
     */
    private final int paddingTop = 0;
    private final int paddingLeft = 0;
    private final int paddingRight = 0;
    private final int paddingBottom = 0;
    private final int itemPaddingHorizontal;
    private final int itemPaddingVertical;
    private final boolean drawLastDivider;

    private Drawable divider;
    /**
     * When true, the first divider is drawn above firstDividerIndex itself; otherwise it starts at
     * the item after it.
     */
    private final boolean dividerIncludesFirst;
    private final int firstDividerIndex;

    public BaseItemDecoration(final int itemPaddingHorizontal, final int itemPaddingVertical, final Drawable divider) {
        this.itemPaddingHorizontal = itemPaddingHorizontal;
        this.itemPaddingVertical = itemPaddingVertical;
        this.divider = divider;
        // With these defaults, dividers are drawn above positions 1 and up, and nothing is drawn
        // below the last item.
        this.dividerIncludesFirst = false;
        this.firstDividerIndex = 0;
        this.drawLastDivider = false;
    }

    public BaseItemDecoration(final int itemPaddingHorizontal, final int itemPaddingVertical, final Drawable divider,
                              final boolean dividerIncludesFirst, final int firstDividerIndex) {
        this.itemPaddingHorizontal = itemPaddingHorizontal;
        this.itemPaddingVertical = itemPaddingVertical;
        this.divider = divider;
        this.dividerIncludesFirst = dividerIncludesFirst;
        this.firstDividerIndex = firstDividerIndex;
        this.drawLastDivider = false;
    }

    public BaseItemDecoration(final int itemPaddingHorizontal, final int itemPaddingVertical, final Drawable divider,
            final boolean dividerIncludesFirst, final boolean drawLastDivider, final int firstDividerIndex) {
        this.itemPaddingHorizontal = itemPaddingHorizontal;
        this.itemPaddingVertical = itemPaddingVertical;
        this.divider = divider;
        this.dividerIncludesFirst = dividerIncludesFirst;
        this.firstDividerIndex = firstDividerIndex;
        this.drawLastDivider = drawLastDivider;
    }

    @Override
    public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
        outRect.left = paddingLeft;
        outRect.right = paddingRight;
        outRect.bottom = paddingBottom;
        outRect.top = paddingTop;

        final RecyclerView.Adapter<?> adapter = parent.getAdapter();
        if (adapter == null) {
            return;
        }

        final int position = parent.getChildAdapterPosition(view);
        // Every item except position 0 gets room above it for the divider.
        if (position != 0) {
            if (this.divider != null) {
                outRect.top = this.divider.getIntrinsicHeight();
            }
        }

        final int itemCount = adapter.getItemCount();
        // The last adapter item also gets the divider's height below it, which is the room used
        // when drawLastDivider draws under the last child.
        if (position == itemCount - 1) {
            if (this.divider != null) {
                outRect.bottom = this.divider.getIntrinsicHeight();
            }
        }

        // The padding is set on the view itself, not as an offset. It therefore falls inside the
        // item's bounds and replaces any padding from the item's layout.
        view.setPadding(itemPaddingHorizontal, itemPaddingVertical, itemPaddingHorizontal, itemPaddingVertical);
    }

    @Override
    public void onDrawOver(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (this.divider == null) {
            return;
        }

        // The divider spans the list's width inside the list's own padding.
        final int dividerLeft = parent.getPaddingLeft();
        final int dividerRight = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        // Example: with firstDividerIndex 0 and dividerIncludesFirst false the start is 1,
        // matching the gaps reserved above positions 1 and up.
        final int dividerStart = dividerIncludesFirst ? firstDividerIndex: firstDividerIndex + 1;
        for (int i = 0; i < childCount; ++i) {
            final View child = parent.getChildAt(i);

            // Children whose adapter position is below dividerStart get no divider. This includes
            // NO_POSITION (-1).
            if (parent.getChildAdapterPosition(child) >= dividerStart) {

                final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The divider goes from the child's top edge upwards, into the gap reserved by
                // outRect.top.
                final int dividerBottom = child.getTop() - params.topMargin;
                final int dividerTop = dividerBottom - this.divider.getIntrinsicHeight();
                this.divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
                this.divider.draw(c);
            }
        }

        // This draws under the last attached child, which need not be the last adapter item.
        if (drawLastDivider && childCount > 0) {
            final View child = parent.getChildAt(childCount - 1);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int dividerTop = child.getBottom() + params.bottomMargin;
            final int dividerBottom = dividerTop + this.divider.getIntrinsicHeight();
            this.divider.setBounds(dividerLeft, dividerTop, dividerRight, dividerBottom);
            this.divider.draw(c);
        }
    }
}
