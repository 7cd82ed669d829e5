/*
 * Lays out a vertical RecyclerView as a strip of fixed-height pages whose tops come to rest at
 * anchorOffset below the viewport top. onLayoutChildren and scrollVerticallyBy each pick one
 * starting view and position, then fillAbove and fillBelow lay out neighbours outward from it,
 * reattaching detached children held in viewsByPosition and recycling the ones left over. An item
 * decoration adds anchorOffset above the first item and below the last, so the edge items are
 * measured at edgeItemHeight and can still rest at the anchor. A fling listener and a scroll-idle
 * listener turn free scrolling into page snaps and report the settled position through
 * positionListener. pendingPosition and pendingTop carry a position from scrollToPosition, state
 * restore or the previous layout into the next layout pass.
 */
package com.ralrevex.horizon.ui.player.zapping;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

final class HardZappingLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Shrinks a measure spec by the margin plus decoration inset on both sides and keeps its mode;
     * UNSPECIFIED specs and zero insets pass through unchanged. Example: EXACTLY 300 with insets
     * 20 and 0 becomes EXACTLY 280.
     */
    private static int subtractInsets(int spec, int prev, int next) {
        if (prev == 0 && next == 0) {
            return spec;
        }

        int mode = View.MeasureSpec.getMode(spec);

        if (mode != View.MeasureSpec.AT_MOST && mode != View.MeasureSpec.EXACTLY) {
            return spec;
        }

        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(spec) - prev - next, mode);
    }

    /**
     * Height of a regular page in pixels, also the unit that turns a view's distance from the
     * anchor into a page-transform position.
     */
    private final int itemHeight;

    /**
     * Distance from the viewport top at which a settled page's top rests.
     */
    private final int anchorOffset;

    /**
     * Measured height of the first and last items: their decoration adds anchorOffset on one side,
     * so after measureChildWithInsets subtracts it the content is still itemHeight.
     */
    private final int edgeItemHeight;

    /**
     * Lower edge that fillBelow fills to and that the upward refill in scrollVerticallyBy measures
     * against.
     */
    private final int viewportBottom;

    /**
     * Scratch map of detached children keyed by adapter position; the getOrCreate methods take
     * entries out when they reattach them, and recycleCachedViews recycles whatever remains.
     */
    private final SparseArray<View> viewsByPosition = new SparseArray<>();

    private final RecyclerView.ItemDecoration itemDecoration = new OffsetItemDecoration();

    private final RecyclerView.OnFlingListener flingListener = new FlingListener();

    private final RecyclerView.OnScrollListener scrollListener = new PageScrollListener();

    private RecyclerView recyclerView;

    /**
     * Adapter position to lay out first in the next onLayoutChildren; NO_POSITION means start from
     * the top visible child, or from position 0 when there is none.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;

    /**
     * Decorated top for pendingPosition; a value of 0 is replaced by anchorOffset for every item
     * except the first.
     */
    private int pendingTop;

    /**
     * Receives settled positions and scroll-state changes from PageScrollListener; may be null, in
     * which case nothing is reported.
     */
    IOnZappingPositionChanged positionListener;

    /**
     * Returned by canScrollVertically, so setting it false makes the layout manager report that it
     * cannot scroll vertically.
     */
    boolean canScroll;

    HardZappingLayoutManager(int viewportBottom, int anchorOffset, int itemHeight) {
        this.viewportBottom = viewportBottom;
        this.itemHeight = itemHeight;
        this.anchorOffset = anchorOffset;
        // Example: itemHeight 600 and anchorOffset 100 give edgeItemHeight 700.
        edgeItemHeight = this.itemHeight + this.anchorOffset;
        canScroll = true;
    }

    @NonNull
    private View getOrCreateTopView(RecyclerView.Recycler recycler, int position) {
        View view = viewsByPosition.get(position);

        if (view == null) {
            view = recycler.getViewForPosition(position);
            addView(view, 0);
        } else {
            attachView(view, 0);
            viewsByPosition.remove(position);
        }

        return view;
    }

    /**
     * Indexes the current children by adapter position so callers can detach them and let the fill
     * methods reattach them by position.
     */
    private void cacheChildViews(int childCount) {
        viewsByPosition.clear();

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            int position = getPosition(view);
            viewsByPosition.put(position, view);
        }
    }

    /**
     * Lays out items from position down to 0, each with its decorated bottom on the previous
     * view's decorated top, starting from the given bottom edge.
     */
    private void fillAbove(int position, int bottom, RecyclerView.Recycler recycler) {
        boolean haveSpace = true;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);

        while (haveSpace && position >= 0) {
            View view = getOrCreateTopView(recycler, position);

            measureChildWithInsets(view, widthSpec, makeItemSpec(position));

            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);

            layoutDecorated(view, 0, bottom - height, width, bottom);

            bottom = getDecoratedTop(view);

            position--;

            // Stops after the first view whose top reaches the viewport top or beyond, so one
            // partly hidden view above the screen is kept.
            haveSpace = bottom > 0;

            // Page position is the distance of the undecorated top from the anchor in item
            // heights: with anchorOffset 100 and itemHeight 600, top 100 gives 0 and top 700 gives
            // 1.
            applyPageTransform(view, (float) (view.getTop() - anchorOffset) / (float) itemHeight);
        }

    }

    /**
     * Only SoftZappingView children receive the page position; any other view is left as is.
     */
    private static void applyPageTransform(View view, float position) {
        if (view instanceof SoftZappingView) {
            ((SoftZappingView) view).setVerticalPageTransformation(position);
        }
    }

    /**
     * Measures with the given specs minus margins and decoration insets, so with zero margins the
     * decorated measured size equals the spec size.
     */
    private void measureChildWithInsets(View view, int widthSpec, int heightSpec) {
        Rect rect = new Rect();

        calculateItemDecorationsForChild(view, rect);

        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

        view.measure(subtractInsets(widthSpec, lp.leftMargin + rect.left, lp.rightMargin + rect.right),
             subtractInsets(heightSpec, lp.topMargin + rect.top, lp.bottomMargin + rect.bottom));
    }

    /**
     * Position 0 and the last position get edgeItemHeight to make room for their decoration inset;
     * with a single item that item is measured at edgeItemHeight.
     */
    private int makeItemSpec(int position) {
        int height = position == 0 || position == getItemCount() - 1 ? edgeItemHeight : itemHeight;

        return View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
    }

    @NonNull
    private View getOrCreateBottomView(RecyclerView.Recycler recycler, int position) {
        View view = viewsByPosition.get(position);

        if (view == null) {
            view = recycler.getViewForPosition(position);
            addView(view);
        } else {
            attachView(view);
            viewsByPosition.remove(position);
        }

        return view;
    }

    /**
     * Lays out items from position toward the end, each with its decorated top on the previous
     * view's decorated bottom, until the items run out or a bottom passes viewportBottom.
     */
    private void fillBelow(int position, int top, RecyclerView.Recycler recycler) {
        int count = getItemCount();
        boolean haveSpace = true;

        int widthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);

        while (haveSpace && position < count) {
            View view = getOrCreateBottomView(recycler, position);

            measureChildWithInsets(view, widthSpec, makeItemSpec(position));

            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);

            layoutDecorated(view, 0, top, width, top + height);

            top = getDecoratedBottom(view);

            // A view ending exactly at viewportBottom still lets one more view be laid out below
            // it.
            haveSpace = top <= viewportBottom;

            applyPageTransform(view, (float) (view.getTop() - anchorOffset) / (float) itemHeight);

            position++;
        }

    }

    /**
     * Views still in the map were not reused by a fill; clearing the map afterwards keeps them
     * from being recycled again on a later pass.
     */
    private void recycleCachedViews(RecyclerView.Recycler recycler) {
        for (int i = 0; i < viewsByPosition.size(); i++) {
            recycler.recycleView(viewsByPosition.valueAt(i));
        }

        viewsByPosition.clear();
    }

    /**
     * Limits the position to 0 through itemCount - 1; with no items any non-negative position
     * yields -1.
     */
    private int clampPosition(int position) {
        int clamped;

        if (position < 0) {
            clamped = 0;
        } else {
            int count = getItemCount();

            if (position >= count) {
                clamped = count - 1;
            } else {
                clamped = position;
            }
        }

        return clamped;
    }

    /**
     * Returns the first child in child order whose decorated top is at or below the viewport top,
     * or null when no child qualifies.
     */
    private View findTopVisibleView() {
        View topView = null;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            if (view != null && getDecoratedTop(view) >= 0) {
                topView = view;

                break;
            }
        }

        return topView;
    }

    /**
     * Finds the page resting at the anchor by its decorated bottom: with anchorOffset 100 and
     * itemHeight 600 a regular page ends at 700, and the last item, with its extra inset, at 800.
     */
    final View findAnchorView() {
        View anchorView = null;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            if (view != null && getDecoratedTop(view) >= 0) {
                int bottom = getDecoratedBottom(view);

                if (bottom == anchorOffset + itemHeight) {
                    anchorView = view;

                    break;
                }

                // the last item carries an extra bottom offset from the item decoration
                if (recyclerView != null && recyclerView.getChildAdapterPosition(view)
                    == recyclerView.getAdapter().getItemCount() - 1 && bottom == itemHeight + anchorOffset + anchorOffset) {
                    anchorView = view;

                    break;
                }
            }
        }

        return anchorView;
    }

    @Override
    public final boolean canScrollVertically() {
        return canScroll;
    }

    /**
     * Scans children in order for the first whose undecorated top and bottom both lie inside the
     * view height; ZappingSmoothScroller uses it to choose a scroll direction.
     */
    public final int getFirstFullyVisiblePosition() {
        int position = RecyclerView.NO_POSITION;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            if (view != null && view.getTop() >= 0 && view.getBottom() <= getHeight()) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                position = params.getViewAdapterPosition();

                break;
            }
        }

        return position;
    }

    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);

        removeAllViews();
    }

    @Override
    public final void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);

        recyclerView = view;
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnFlingListener(flingListener);
        recyclerView.addItemDecoration(itemDecoration);
    }

    @Override
    public final void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);

        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.setOnFlingListener(null);
            recyclerView.removeItemDecoration(itemDecoration);
            recyclerView = null;
        }
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int childCount = getChildCount();

        int itemCount = getItemCount();

        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler);

            return;
        }

        // A pre-layout pass with no children has nothing to lay out.
        if (childCount == 0 && state.isPreLayout()) {
            return;
        }

        // An existing top view overrides any pending request, so scrollToPosition clears all
        // children first to have its position used.
        View view = findTopVisibleView();

        if (view != null) {
            pendingPosition = getPosition(view);
            pendingTop = getDecoratedTop(view);
        }

        detachAndScrapAttachedViews(recycler);

        int count = getItemCount();

        // Pulls a stale position back to the last item after items were removed.
        if (pendingPosition >= count) {
            pendingPosition = count - 1;
        }

        // All children were just scrapped, so this lookup finds nothing and filling then starts at
        // position 0 with top 0.
        if (pendingPosition == RecyclerView.NO_POSITION) {
            view = findTopVisibleView();
        } else {
            view = recycler.getViewForPosition(pendingPosition);
            int widthSpec = View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY);
            int heightSpec = makeItemSpec(pendingPosition);
            int top;

            // Item 0 goes at top 0 because its decoration inset already puts its content at
            // anchorOffset; other items fall back to the anchor when no top was recorded.
            if (pendingPosition == 0) {
                top = 0;
            } else {
                top = pendingTop;

                if (top == 0) {
                    top = anchorOffset;
                }
            }

            addView(view);
            measureChildWithInsets(view, widthSpec, heightSpec);
            layoutDecorated(view, 0, top, getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view));

            pendingPosition = RecyclerView.NO_POSITION;
            pendingTop = 0;
        }

        // The starting view is cached and detached like any other child so fillBelow can reattach
        // it in the right child order after fillAbove has placed the views above it.
        cacheChildViews(getChildCount());

        for (int i = 0; i < viewsByPosition.size(); i++) {
            detachView(viewsByPosition.valueAt(i));
        }

        int top = 0;
        int position = 0;

        if (view != null) {
            position = getPosition(view);

            top = getDecoratedTop(view);
        }

        // Fills upward from the item just above the starting view, with the starting view's top as
        // the bottom edge.
        fillAbove(position - 1, top, recycler);

        top = 0;
        position = 0;

        if (view != null) {
            position = getPosition(view);

            top = getDecoratedTop(view);
        }

        // fillBelow begins at the starting view's own position, picks it up from viewsByPosition
        // and lays it out again before continuing downward.
        fillBelow(position, top, recycler);

        recycleCachedViews(recycler);
    }

    @Override
    public final boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        return true;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        if (state instanceof SavedState) {
            pendingPosition = ((SavedState) state).position;
            requestLayout();
        }
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        SavedState state = null;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);

            if (view != null && view.getTop() == anchorOffset) {
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                int position = params.getViewAdapterPosition();
                state = new SavedState(position);
                break;
            }
        }

        return state;
    }

    @Override
    public final void scrollToPosition(int position) {
        super.scrollToPosition(position);

        // Clearing the children and requesting layout leaves onLayoutChildren with no top view, so
        // the clamped pendingPosition is the one laid out.
        pendingPosition = clampPosition(position);

        removeAllViews();

        requestLayout();
    }

    @Override
    public final int scrollVerticallyBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int childCount = getChildCount();

        if (childCount == 0) {
            return 0;
        }

        int consumed = delta;

        if (childCount == 0) {
            consumed = 0;
        } else {
            int itemCount = getItemCount();
            View firstView = getChildAt(0);
            View lastView = getChildAt(childCount - 1);
            int top = getDecoratedTop(firstView);
            int bottom = getDecoratedBottom(lastView);

            // When the children span less than the view height nothing scrolls.
            if (bottom - top < getHeight()) {
                consumed = 0;
            } else {
                if (consumed < 0) {
                    View view = getChildAt(0);

                    if (getPosition(view) <= 0) {
                        // Toward the start the scroll stops with item 0's decorated top at 0: top
                        // -50 and delta -200 give -50.
                        consumed = Math.max(getDecoratedTop(view), consumed);
                    }
                } else if (consumed > 0) {
                    View view = getChildAt(childCount - 1);

                    if (getPosition(view) >= itemCount - 1) {
                        // Toward the end the scroll stops with the last item's decorated bottom at
                        // the view bottom: bottom 1900, height 1800 and delta 300 give 100.
                        consumed = Math.min(getDecoratedBottom(view) - getHeight(), consumed);
                    }
                } else {
                    consumed = 0;
                }
            }
        }

        offsetChildrenVertical(-consumed);

        int position;
        int top;

        // A delta of 0 also takes this downward refill.
        if (delta >= 0) {
            cacheChildViews(childCount);

            int i;
            boolean found;
            position = 0;
            top = 0;
            found = false;

            // the first view crossing the top edge is where refilling starts
            for (i = 0; i < viewsByPosition.size(); i++) {
                View view = viewsByPosition.valueAt(i);

                detachView(view);

                int bottom = getDecoratedBottom(view);
                int viewTop = getDecoratedTop(view);

                if (viewTop < 0 && bottom >= 0 && !found) {
                    position = viewsByPosition.keyAt(i);
                    top = viewTop;
                    found = true;
                }
            }

            if (!found) {
                // extrapolate from the last view by whole item heights
                int lastIndex = viewsByPosition.size() - 1;
                position = viewsByPosition.keyAt(lastIndex);
                top = getDecoratedTop(viewsByPosition.valueAt(lastIndex));
                // Example: a last view with top -1300 and itemHeight 600 gives extra 2, so
                // refilling starts two positions later at top -100; a top of 0 or more leaves
                // extra at 0.
                int extra = top / -itemHeight;
                top += extra * itemHeight;
                position += extra;
            }

            fillBelow(position, top, recycler);
            recycleCachedViews(recycler);
        } else {
            cacheChildViews(childCount);

            int i;
            boolean found;
            position = 0;
            top = 0;
            found = false;

            // the first view crossing the viewport bottom is where refilling upwards starts
            for (i = 0; i < viewsByPosition.size(); i++) {
                View view = viewsByPosition.valueAt(i);

                detachView(view);

                int bottom = getDecoratedBottom(view);
                int viewTop = getDecoratedTop(view);

                // Refilling upward starts from the view straddling viewportBottom, using its
                // bottom as the bottom edge so fillAbove lays that view out again first.
                if (bottom > viewportBottom && viewTop >= 0 && viewTop <= viewportBottom && !found) {
                    position = viewsByPosition.keyAt(i);
                    found = true;
                    top = bottom;
                }
            }

            if (!found) {
                // extrapolate from the first view by whole item heights
                position = viewsByPosition.keyAt(0);
                top = getDecoratedBottom(viewsByPosition.valueAt(0));
                // Example: viewportBottom 1800, a first view bottom of 3100 and itemHeight 600
                // give extra 2, moving the start two positions up with bottom 1900.
                int extra = (top - viewportBottom) / itemHeight;
                top -= extra * itemHeight;
                position -= extra;
            }

            // Views below the straddling one are not reattached and are recycled by the next call.
            fillAbove(position, top, recycler);
            recycleCachedViews(recycler);
        }

        return consumed;
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView view, RecyclerView.State state, int position) {
        // Clamps the target and hands it to ZappingSmoothScroller, which controls distance, time
        // and direction.
        LinearSmoothScroller scroller = new ZappingSmoothScroller(view.getContext());

        position = clampPosition(position);

        scroller.setTargetPosition(position);

        startSmoothScroll(scroller);
    }

    final class ZappingSmoothScroller extends LinearSmoothScroller {
        ZappingSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public final int calculateDyToMakeVisible(View view, int snapPreference) {
            // Overshoots the distance by 10%, for example 500 becomes 550; the scroll-idle
            // listener then snaps the top view back to the anchor.
            return (int) (super.calculateDyToMakeVisible(view, snapPreference) * 1.1);
        }

        @Override
        public final int calculateTimeForScrolling(int dx) {
            // Takes twice the default time for each distance.
            return super.calculateTimeForScrolling(dx) * 2;
        }

        @Override
        @Nullable
        public final PointF computeScrollVectorForPosition(int position) {
            if (getChildCount() == 0) {
                return null;
            }

            int firstFullyVisibleItemPosition = getFirstFullyVisiblePosition();
            // Targets before the first fully visible item scroll up with -1; all others scroll
            // down with 1.
            int direction = position < firstFullyVisibleItemPosition ? -1 : 1;

            return new PointF(0, direction);
        }
    }

    /**
     * Replaces a fling with one smoothScrollBy to the next page boundary of the top visible view;
     * with anchorOffset 100 and itemHeight 600, a positive velocity and a bottom of 500 scroll by
     * 400, and a bottom of 1300 by 600. Returning true consumes the fling, while returning false
     * with no view or host leaves it to RecyclerView.
     */
    private final class FlingListener extends RecyclerView.OnFlingListener {
        @Override
        public boolean onFling(int velocityX, int velocityY) {
            View view = findTopVisibleView();

            if (view == null || recyclerView == null) {
                return false;
            }

            int bottom;

            if (velocityY > 0) {
                bottom = view.getBottom();

                if (bottom > itemHeight) {
                    bottom = bottom - anchorOffset - itemHeight;
                } else {
                    bottom -= anchorOffset;
                }

                recyclerView.smoothScrollBy(0, bottom);
            } else {
                int top = view.getTop();

                if (top > itemHeight) {
                    top = top - anchorOffset - itemHeight;
                } else {
                    top -= anchorOffset;
                }

                recyclerView.smoothScrollBy(0, top);
            }

            return true;
        }
    }

    /**
     * Adds anchorOffset above item 0 and below the last item; with a single item only the top
     * inset is applied, since position 0 returns first.
     */
    private final class OffsetItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            RecyclerView.Adapter adapter = parent.getAdapter();

            if (adapter == null) {
                return;
            }

            int position = parent.getChildAdapterPosition(view);

            if (position == 0) {
                outRect.top = anchorOffset;
                return;
            }

            if (position == adapter.getItemCount() - 1) {
                outRect.bottom = anchorOffset;
            }
        }
    }

    /**
     * On idle, reports the top visible view's position when its top rests at the anchor or one
     * measured height below it, and otherwise smooth scrolls by its distance from the anchor,
     * which ends in another idle check; every state change is also passed on as onScrollChanged.
     */
    private final class PageScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                View view = findTopVisibleView();

                if (view != null) {
                    int top = view.getTop();

                    // Example: with anchorOffset 100 and a measured height of 600, tops of 100 and
                    // 700 count as settled and any other top triggers a snap.
                    if (top == anchorOffset || top == anchorOffset + view.getMeasuredHeight()) {
                        if (positionListener != null) {
                            positionListener.onHardPositionChanged(getPosition(view));
                        }
                    } else {
                        // snap the top view back to the anchor
                        recyclerView.smoothScrollBy(0, top - anchorOffset);
                    }
                }

                if (positionListener != null) {
                    positionListener.onScrollChanged(false);
                }
            } else if (positionListener != null) {
                positionListener.onScrollChanged(true);
            }
        }
    }

    /**
     * Parcels only the adapter position, which onRestoreInstanceState turns into pendingPosition.
     */
    static class SavedState implements Parcelable {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };

        private final int position;

        SavedState(int position) {
            this.position = position;
        }

        SavedState(Parcel parcel) {
            this.position = parcel.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeInt(position);
        }
    }
}
