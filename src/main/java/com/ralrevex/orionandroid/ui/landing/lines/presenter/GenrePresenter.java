/*
 * Presents a genre line as a horizontally scrolling nested RecyclerView whose children all get a
 * fixed size worked out from the list's own width. onCreateHolder inflates the row and its holder
 * attaches a SwimmingLinesItemDecorator. onBindHolder installs a new GenreLayoutManager and the
 * line's adapter, then calls the inherited handleItemPositionInLine. The layout manager is an
 * inner class, so it reads the presenter's resources to choose between the large-screen and normal
 * divisors.
 */
package com.ralrevex.orionandroid.ui.landing.lines.presenter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.base.recyclerview.itemdecorator.SwimmingLinesItemDecorator;
import com.ralrevex.horizon.ui.landing.lines.presenter.AbstractSwimLineViewHolder;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.ui.landing.lines.basic.AbstractTilesLine;

public class GenrePresenter extends AbstractSwimLineViewHolder<AbstractTilesLine,
        GenrePresenter.GenreLineViewHolder> {

    private final Context context;

    private final Resources resources;

    public GenrePresenter(Context context) {
        this.context = context;
        // Resources are fetched once here and shared by every holder and layout manager this
        // presenter creates.
        resources = context.getResources();
    }

    @Override
    public GenreLineViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new GenreLineViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_genre_line_item, parent, false));
    }

    @Override
    public void onBindHolder(GenreLineViewHolder holder, AbstractTilesLine item) {
        final RecyclerView recyclerView = holder.mRecyclerView;
        // A new GenreLayoutManager is set on every bind, replacing whatever layout manager the
        // inflated list or an earlier bind left in place.
        recyclerView.setLayoutManager(new GenreLayoutManager(context));
        recyclerView.setAdapter(item.getAdapter());
        handleItemPositionInLine(recyclerView);
    }

    public class GenreLineViewHolder extends RecyclerView.ViewHolder {
        public final RecyclerView mRecyclerView;

        public GenreLineViewHolder(View itemView) {
            super(itemView);
            RecyclerView.ItemDecoration itemDecorator = new SwimmingLinesItemDecorator(
                    resources.getDimensionPixelOffset(R.dimen.sort_filter_genre_start_margin),
                    resources.getDimensionPixelOffset(R.dimen.sort_filter_genre_inner_margin),
                    0);

            mRecyclerView = itemView.findViewById(com.ralrevex.vtr.R.id.recyclerView);
            mRecyclerView.addItemDecoration(itemDecorator);
        }
    }

    /**
     * Overrides only child measuring; its own onMeasure and onLayoutChildren overrides just
     * delegate to LinearLayoutManager.
     */
    final class GenreLayoutManager extends LinearLayoutManager {

        public GenreLayoutManager(Context context) {
            super(context, HORIZONTAL, false);
        }

        @Override
        public final void measureChildWithMargins(View child, int widthUsed, int heightUsed) {
            RecyclerView.LayoutParams lp =
                    (RecyclerView.LayoutParams) child.getLayoutParams();

            final Rect decoration = new Rect();
            calculateItemDecorationsForChild(child, decoration);

            // Margins, decoration insets and already used space are summed as the padding
            // argument, but getChildMeasureSpec ignores padding when the requested dimension is
            // zero or more, so with the fixed sizes below the child is measured EXACTLY at
            // itemWidth by itemHeight and its own layout params width and height are not used.
            final int usedLeftRight = lp.leftMargin + lp.rightMargin + decoration.left + decoration.right + widthUsed;
            final int usedTopBottom = lp.topMargin + lp.bottomMargin + decoration.top + decoration.bottom + heightUsed;

            // Large screens fit about 5.67 items per width, others about 2.33
            final float itemSize = (resources.getBoolean(R.bool.IS_LARGE)
                    ? getWidth() / 5.6666665F
                    : getWidth() / 2.3333333F)
                    - Math.min(decoration.left, decoration.right) * 2;

            final int itemWidth = (int) itemSize;
            // Height keeps a 1.7 width-to-height ratio; e.g. a 1080 px wide normal screen with
            // insets 16 and 8 gives 1080 / 2.3333333 - 16 ≈ 446.86, so width 446 and height
            // (int)(446.86 / 1.7) = 262.
            final int itemHeight = (int) (itemSize / 1.7f);

            int widthSpec = getChildMeasureSpec(getWidth(),
                    getWidthMode(),
                    getPaddingLeft() + getPaddingRight() + usedLeftRight,
                    itemWidth,
                    canScrollHorizontally());

            int heightSpec = getChildMeasureSpec(getHeight(),
                    getHeightMode(),
                    getPaddingTop() + getPaddingBottom() + usedTopBottom,
                    itemHeight,
                    canScrollVertically());

            child.measure(widthSpec, heightSpec);
        }

        @Override
        public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            super.onLayoutChildren(recycler, state);
        }

        @Override
        public final void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
        }
    }
}
