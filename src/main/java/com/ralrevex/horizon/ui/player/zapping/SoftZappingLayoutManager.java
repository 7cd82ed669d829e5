/*
 * Lays out a horizontally scrolling strip of program tiles so that one anchor item sits with its
 * left edge at config.rightPageOffset. Items before the anchor are laid out leftward with a gap
 * that changes as they near the start, and items after it rightward with a fixed margin. Each
 * layout or scroll pass goes through fillLayout: it places the anchor, detaches every child into
 * attachedViews, lets fillLeft and fillRight reattach or obtain views around it, and recycles
 * leftovers. The nested fling and scroll listeners snap with smoothScrollBy and report the settled
 * position through softPositionListener. Those listeners, the decoration and pixelScale only work
 * between onAttachedToWindow and onDetachedFromWindow, which set and clear recyclerView.
 */
package com.ralrevex.horizon.ui.player.zapping;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Display;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.horizon.ui.player.channelstrip.IFloatProgramTile;
import com.ralrevex.horizon.ui.player.channelstrip.ZappingProgramTileView;
import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.extensions.ViewKt;

/**
 * Soft zapping layout - custom scrolling logic
 */
final class SoftZappingLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Parcelable snapshot holding only the adapter position of the centered view;
     * onRestoreInstanceState turns it back into pendingPosition.
     */
    static class SavedState implements Parcelable {
        /**
         * The Creator is raw-typed, so its methods return plain Object and Object[] while still
         * building SavedState instances.
         */
        public static final Creator<SavedState> CREATOR = new Creator() {
            @Override
            public final Object createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public final Object[] newArray(int size) {
                return new SavedState[size];
            }
        };

        /**
         * Adapter position that was centered when the state was saved.
         */
        private final int position;

        SavedState(int i) {
            position = i;
        }

        /**
         * Reads the single int that writeToParcel writes.
         */
        SavedState(Parcel parcel) {
            position = parcel.readInt();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeInt(position);
        }
    }

    /**
     * Insets only the edge items: position 0 gets leftOffset on its left and the last position
     * gets rightOffset on its right. With a single item only the left inset applies, because
     * position 0 is checked first. updateItemDecoration builds it from rightPageLeft and
     * rightPageWidthPx.
     */
    final class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int leftOffset;
        private final int rightOffset;

        EdgeSpacingDecoration(int leftOffset, int rightOffset) {
            this.leftOffset = leftOffset;
            this.rightOffset = rightOffset;
        }

        @Override
        public final void getItemOffsets(Rect rect, View view, RecyclerView recyclerView,
                RecyclerView.State state) {
            RecyclerView.Adapter adapter = recyclerView.getAdapter();
            // Without an adapter the rect is left untouched, so no item gets extra space.
            if (adapter == null) {
                return;
            }

            int pos = recyclerView.getChildAdapterPosition(view);
            if (pos == 0) {
                rect.left = leftOffset;
            } else if (pos == adapter.getItemCount() - 1) {
                rect.right = rightOffset;
            }
        }
    }

    /**
     * Replaces RecyclerView's default fling with a single smoothScrollBy measured from the
     * centered view; returning true marks the fling as consumed.
     */
    final class ZappingFlingListener extends RecyclerView.OnFlingListener {
        private ZappingFlingListener() {
        }

        @Override
        public final boolean onFling(int velocityX, int velocityY) {
            View view = findCenteredView();
            if (view == null || recyclerView == null) {
                return false;
            }

            // A positive velocity moves the view until its right edge sits at rightPageOffset +
            // screenRemainingWidth. For a middle item measured at screenRemainingWidth, this
            // equals scrolling by getLeft() - rightPageOffset, so it lands on the anchor.
            if (velocityX > 0) {
                recyclerView.smoothScrollBy(view.getRight() - config.rightPageOffset -
                        config.screenRemainingWidth, 0);
            } else {
                // Otherwise the view is moved until its left edge sits one step,
                // screenRemainingWidth + rightPageMargin, to the right of rightPageOffset.
                recyclerView.smoothScrollBy(view.getLeft() - (config.rightPageOffset +
                        config.screenRemainingWidth + config.rightPageMargin), 0);
            }

            return true;
        }
    }

    /**
     * Records the scroll state for scrollHorizontallyBy. When scrolling stops, it either reports
     * the centered view as the new soft position or starts a snap scroll.
     */
    final class ZappingScrollListener extends RecyclerView.OnScrollListener {
        private ZappingScrollListener() {
        }

        /**
         * Reports whether the strip is still moving: true while a snap is started, false once an
         * item rests on the anchor.
         */
        private void notifyScrollChanged(boolean scrolling) {
            if (softPositionListener != null) {
                softPositionListener.onScrollChanged(scrolling);
            }
        }

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Stored so that scrollHorizontallyBy scales deltas by pixelScale only while the user
            // drags.
            scrollState = newState;

            if (newState == RecyclerView.SCROLL_STATE_IDLE && SoftZappingLayoutManager.this.recyclerView != null) {
                View centeredView = findCenteredView();
                if (centeredView != null) {
                    // An item counts as settled only when its left edge is exactly at
                    // rightPageOffset; any other value starts a snap scroll instead.
                    boolean next = centeredView.getLeft() == config.rightPageOffset;
                    if (next) {
                        if (softPositionListener != null) {
                            int positionToMove = getPosition(centeredView);
                            softPositionListener.onSoftPositionChanged(positionToMove);
                        }
                    } else if (lastScrollOffset > 0) {
                        SoftZappingLayoutManager.this.recyclerView.smoothScrollBy(
                                centeredView.getLeft() - config.rightPageOffset, 0);
                    } else {
                        SoftZappingLayoutManager.this.recyclerView.smoothScrollBy(
                                centeredView.getRight() - snapOffset, 0);
                    }
                    notifyScrollChanged(!next);
                } else {
                    // With no child past the anchor, the strip is still reported as moving.
                    notifyScrollChanged(true);
                }
            } else {
                notifyScrollChanged(true);
            }
        }
    }

    /**
     * Smooth scroller for smoothScrollToPosition that lands the target's left edge on
     * rightPageOffset rather than at the RecyclerView's start.
     */
    final class ZappingSmoothScroller extends LinearSmoothScroller {
        private ZappingSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public final int calculateDxToMakeVisible(View view, int snapPreference) {
            // SNAP_TO_START yields the dx that aligns the view with the start; adding
            // rightPageOffset shifts the final left edge to rightPageOffset.
            return super.calculateDxToMakeVisible(view, snapPreference) + config.rightPageOffset;
        }

        @Override
        public final PointF computeScrollVectorForPosition(int targetPosition) {
            // Without children there is no reference position, so no direction is given.
            if (getChildCount() == 0) {
                return null;
            }
            // The direction is judged against the adapter position at child index 0: targets below
            // it get -1, all others get +1.
            int firstChildPos = getPosition(getChildAt(0));
            int direction = targetPosition < firstChildPos ? -1 : 1;
            return new PointF(direction, 0);
        }

        /**
         * Both snap preferences are SNAP_TO_START, so calculateDxToMakeVisible starts from start
         * alignment.
         */
        @Override
        public final int getVerticalSnapPreference() {
            return SNAP_TO_START;
        }

        @Override
        protected final int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }
    }

    /**
     * Views detached by cacheAttachedViews, keyed by adapter position. obtainView reattaches a
     * view and removes its entry, and whatever remains after a fill is recycled.
     */
    private final SparseArray<View> attachedViews = new SparseArray<>();
    private final RecyclerView.OnFlingListener flingListener = new ZappingFlingListener();
    private final RecyclerView.OnScrollListener scrollListener = new ZappingScrollListener();
    /**
     * Tile consulted when a pending position is laid out, to hide the new anchor view until the
     * tile's synopsis collapses.
     */
    @Nullable
    IFloatProgramTile programTile;
    private RecyclerView.ItemDecoration edgeDecoration;
    @Nullable
    private RecyclerView recyclerView;
    /**
     * Dimensions from which every offset is derived; applyConfig is the only place that sets it.
     */
    private ZappingDimensions config;
    /**
     * Width given to the last adapter item: screenRemainingWidth plus rightPageWidthPx.
     */
    private int endOffset;
    /**
     * Threshold in fillLeft. While the view to the right starts beyond it, the gap is plain
     * rightPageMargin; at or below it, the gap is transformBase - left * scrollScale.
     */
    private int firstItemEnd;
    /**
     * Constant term of that gap formula, chosen so the gap is exactly rightPageMargin at
     * firstItemEnd.
     */
    private float transformBase;
    /**
     * Width of adapter position 0: screenRemainingWidth plus rightPageLeft.
     */
    private int startOffset;
    /**
     * Left edge at which fillLeft's transform value reaches -1.
     */
    private int transformOffset;
    /**
     * Slope of the left-side gap formula.
     */
    private float scrollScale;
    /**
     * Factor applied to drag deltas; it stays 0 until updatePixelScale runs with an attached
     * RecyclerView.
     */
    private float pixelScale;
    /**
     * Target for the centered view's right edge when an idle snap moves the strip rightward; it
     * equals startOffset.
     */
    private int snapOffset;
    /**
     * Delta returned by the last scrollHorizontallyBy; its sign picks the snap direction when
     * scrolling stops.
     */
    private int lastScrollOffset;
    /**
     * Adapter position to anchor at rightPageOffset on the next fillLayout; it is reset to
     * NO_POSITION once consumed.
     */
    private int pendingPosition = RecyclerView.NO_POSITION;
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Receives the settled position and the scrolling flag from ZappingScrollListener; it may stay
     * null.
     */
    @Nullable
    IOnSoftPositionChangedListener softPositionListener;

    /**
     * applyConfig runs here before any attachment, so pixelScale is only computed later, in
     * onAttachedToWindow.
     */
    SoftZappingLayoutManager(ZappingDimensions config) {
        applyConfig(config);
    }

    /**
     * Keeps a position inside the adapter range: -3 becomes 0, and 12 with 10 items becomes 9.
     * With an empty adapter, any non-negative value becomes -1, which equals NO_POSITION.
     */
    private int clampPosition(int position) {
        if (position < 0) {
            position = 0;
        } else {
            int itemCount = getItemCount();
            if (position >= itemCount) {
                position = itemCount - 1;
            }
        }
        return position;
    }

    /**
     * Removes margins and insets from a bounded spec: EXACTLY 500 with oldSize 20 and newSize 0
     * becomes EXACTLY 480. UNSPECIFIED specs, and calls where both sizes are zero, pass through
     * unchanged.
     */
    private static int adjustMeasureSpec(int measureSpec, int oldSize, int newSize) {
        if (oldSize == 0 && newSize == 0) {
            return measureSpec;
        }
        int specMode = View.MeasureSpec.getMode(measureSpec);
        if (specMode != View.MeasureSpec.AT_MOST && specMode != View.MeasureSpec.EXACTLY) {
            return measureSpec;
        }
        return View.MeasureSpec.makeMeasureSpec(
                View.MeasureSpec.getSize(measureSpec) - oldSize - newSize, specMode);
    }

    /**
     * Prefers a view detached by cacheAttachedViews for this position and reattaches it; otherwise
     * it takes one from the recycler and adds it.
     */
    private View obtainView(int index, @NonNull RecyclerView.Recycler recycler) {
        View inflatedView = attachedViews.get(index);
        if (inflatedView == null) {
            inflatedView = recycler.getViewForPosition(index);
            try {
                addView(inflatedView);
            } catch (IllegalStateException ignored) {
            }
        } else {
            attachView(inflatedView);
            // Removing the entry keeps the view from being recycled at the end of fillLayout.
            attachedViews.remove(index);
        }
        return inflatedView;
    }

    /**
     * If the tile's synopsis is expanded or its details are shown, the view is made invisible and
     * a listener makes it visible again once the synopsis collapses. hideDetails is then called on
     * the tile.
     */
    private void bindSynopsisVisibility(View view) {
        if (programTile != null) {
            if (!programTile.isSynopsisViewCollapsed() || programTile.isShowDetails()) {
                ViewKt.invisible(view);
                programTile.addSynopsisListener(new ZappingProgramTileView.IProgramSynopsisListener() {
                    @Override
                    public final void onSynopsisCollapsed() {
                        ViewKt.visible(view);
                    }

                    @Override
                    public final void onSynopsisExpanded() {

                    }
                });
                programTile.hideDetails();
            }
        }
    }

    /**
     * Only ZappingProgramTileView children are transformed; the value is 0 at rightPageOffset,
     * negative for views laid out by fillLeft and positive for those laid out by fillRight.
     */
    private void applyItemTransform(View child, float value) {
        if (child instanceof ZappingProgramTileView) {
            ZappingProgramTileView tileView = (ZappingProgramTileView) child;
            tileView.setIsFocusedState(config.focused);
            tileView.onItemTransform(value);
        }
    }

    /**
     * Measures with specs reduced by margins and decoration insets. Children without a parent are
     * not measured, and measure exceptions are logged through CrashSender instead of thrown.
     */
    private void measureDecoratedChild(View child, int widthSpec, int heightSpec) {
        Rect decorators = new Rect();
        calculateItemDecorationsForChild(child, decorators);
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
        int adjustedWidthSpec = adjustMeasureSpec(widthSpec, lp.leftMargin + decorators.left, lp.rightMargin + decorators.right);
        int lengthSpec = adjustMeasureSpec(heightSpec, lp.topMargin + decorators.top, lp.bottomMargin + decorators.bottom);
        if (child.getParent() != null) {
            try {
                child.measure(adjustedWidthSpec, lengthSpec);
            } catch (Exception e) {
                CrashSender.logException(e);
            }
        }
    }

    /**
     * Fill layout - call fillLeft and fillRight to fill layout
     */
    private void fillLayout(RecyclerView.Recycler recycler, View centeredView) {
        int itemCount = getItemCount();
        // A pending position past the end, for example after items were removed, is pulled back to
        // the last item.
        if (pendingPosition >= itemCount) {
            pendingPosition = itemCount - 1;
        }
        if (pendingPosition != RecyclerView.NO_POSITION) {
            // The pending item is placed first, at width screenRemainingWidth with its left edge
            // at rightPageOffset, and becomes the anchor that both fills build around.
            centeredView = recycler.getViewForPosition(pendingPosition);

            int widthSpec = View.MeasureSpec.makeMeasureSpec(config.screenRemainingWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY);

            final int scrappedViewLeft = config.rightPageOffset;

            // Only a newly placed anchor can be hidden until the tile's synopsis collapses.
            bindSynopsisVisibility(centeredView);

            addView(centeredView);
            measureDecoratedChild(centeredView, widthSpec, heightSpec);
            layoutDecorated(centeredView, scrappedViewLeft, 0, scrappedViewLeft + getDecoratedMeasuredWidth(centeredView), getDecoratedMeasuredHeight(centeredView));

            pendingPosition = RecyclerView.NO_POSITION;
        }

        // Detaching everything, the just-added anchor included, lets both fills reattach views
        // from attachedViews by position.
        cacheAttachedViews();

        fillLeft(recycler, centeredView);
        fillRight(recycler, centeredView);

        // Views that neither fill reattached are no longer on screen and go back to the recycler.
        for (int i = 0; i < attachedViews.size(); i++) {
            recycler.recycleView(attachedViews.valueAt(i));
        }
        attachedViews.clear();

    }

    /**
     * Fill layout right to left to center element
     */
    private void fillLeft(RecyclerView.Recycler recycler, View centeredView) {
        // With no anchor the loop never runs, because the first position tried is -1.
        int centeredViewPosition = 0;
        int centeredViewLeft = 0;

        if (centeredView != null) {
            centeredViewPosition = getPosition(centeredView);
            centeredViewLeft = getDecoratedLeft(centeredView);
        }

        int firstVisiblePosition = centeredViewPosition - 1;

        int heightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY);

        boolean fill = true;
        int previousLeft = centeredViewLeft;

        while (fill && firstVisiblePosition >= 0) {
            View view = obtainView(firstVisiblePosition, recycler);

            // Position 0 is measured at startOffset, matching fillRight.
            int widthSpec = (firstVisiblePosition == 0) ? startOffset : config.screenRemainingWidth;
            widthSpec = View.MeasureSpec.makeMeasureSpec(widthSpec, View.MeasureSpec.EXACTLY);

            measureDecoratedChild(view, widthSpec, heightSpec);

            int currentWidth = getDecoratedMeasuredWidth(view);
            int currentHeight = getDecoratedMeasuredHeight(view);
            int leftOffset;

            // Worked gap: at previousLeft = firstItemEnd the formula gives rightPageMargin, and at
            // previousLeft = rightPageOffset it gives rightPageMargin + (rightPageStart -
            // rightPageMargin) = rightPageStart. The gap moves linearly between those two values.
            if (previousLeft > firstItemEnd) {
                leftOffset = config.rightPageMargin;
            } else {
                leftOffset = (int) (transformBase - previousLeft * scrollScale);
            }

            layoutDecorated(view, previousLeft - currentWidth - leftOffset, 0, previousLeft - leftOffset, currentHeight);
            // The transform value is 0 when the left edge is at rightPageOffset and -1 when it is
            // at transformOffset.
            applyItemTransform(view, (float) (view.getLeft() - transformOffset) / (config.rightPageOffset - transformOffset) - 1.0F);

            previousLeft = getDecoratedLeft(view);

            // Stops once a view starts at or before the layout's left edge, since anything further
            // left is off screen.
            fill = previousLeft > 0;

            firstVisiblePosition--;
        }
    }

    /**
     * Order matters here: firstItemEnd needs startOffset, and scrollScale and transformBase need
     * firstItemEnd.
     */
    private void applyConfig(ZappingDimensions config) {
        this.config = config;
        startOffset = this.config.screenRemainingWidth + this.config.rightPageLeft;
        endOffset = this.config.screenRemainingWidth + this.config.rightPageWidthPx;

        firstItemEnd = startOffset + this.config.rightPageMargin;

        snapOffset = startOffset;
        updatePixelScale();

        // Chosen so that the left-side gap reaches rightPageStart when the view to its right
        // starts at rightPageOffset.
        scrollScale = (float) (this.config.rightPageStart - this.config.rightPageMargin) / (firstItemEnd - this.config.rightPageOffset);
        transformOffset = this.config.leftPageWidth - this.config.screenRemainingWidth;
        transformBase = this.config.rightPageMargin + firstItemEnd * scrollScale;
    }

    /**
     * Fill layout left to right from center element
     */
    private void fillRight(RecyclerView.Recycler recycler, View centeredView) {
        // With no anchor, filling starts from position 0 at left 0.
        int currentLeft = 0;
        int lastPosition = 0;
        if (centeredView != null) {
            lastPosition = getPosition(centeredView);
            currentLeft = getDecoratedLeft(centeredView);
        }

        boolean addView = true;
        int totalCount = getItemCount();

        int heightSpec = View.MeasureSpec.makeMeasureSpec(getHeight(), View.MeasureSpec.EXACTLY);

        while (addView && lastPosition < totalCount) {
            View child = obtainView(lastPosition, recycler);

            int widthSpec;

            if (lastPosition == 0) {
                // A first item whose decorated left equals rightPageLeft is placed at 0 instead.
                if (currentLeft == config.rightPageLeft) {
                    currentLeft = 0;
                }
                widthSpec = startOffset;
            } else if (lastPosition == totalCount - 1) {
                // The last item is measured at endOffset, the first at startOffset, and every
                // other item at screenRemainingWidth.
                widthSpec = endOffset;
            } else {
                widthSpec = config.screenRemainingWidth;
            }

            measureDecoratedChild(child, View.MeasureSpec.makeMeasureSpec(widthSpec, View.MeasureSpec.EXACTLY), heightSpec);

            layoutDecorated(child, currentLeft, 0, currentLeft + getDecoratedMeasuredWidth(child), getDecoratedMeasuredHeight(child));

            // The transform value is 0 at rightPageOffset and 1 one step, screenRemainingWidth +
            // rightPageMargin, further right.
            applyItemTransform(child, (float) (child.getLeft() - config.rightPageOffset) / (config.screenRemainingWidth + config.rightPageMargin));

            int currentRight = getDecoratedRight(child);

            currentLeft = config.rightPageMargin + currentRight;

            // Adds views until the next left edge would pass the layout's right side.
            addView = currentLeft <= getWidth();

            lastPosition++;
        }
    }

    /**
     * Ratio of one page to the real screen width: a 1200 px page on a 1920 px display gives 0.625,
     * so a 100 px drag scrolls Math.round(62.5) = 63 px. Without an Activity context, the
     * RecyclerView's measured width is the divisor.
     */
    private void updatePixelScale() {
        if (recyclerView != null) {
            Context context = recyclerView.getContext();
            if (context instanceof Activity) {
                Display display = ((Activity) context).getWindowManager().getDefaultDisplay();
                Point size = new Point();
                display.getRealSize(size);
                pixelScale = (float) config.screenRemainingWidth / size.x;
            } else {
                pixelScale = (float) config.screenRemainingWidth / recyclerView.getMeasuredWidth();
            }
        }
    }

    /**
     * Swaps out the previous edge decoration for one built from the current config, so a config
     * change does not stack decorations.
     */
    private void updateItemDecoration() {
        if (recyclerView != null) {
            if (edgeDecoration != null) {
                recyclerView.removeItemDecoration(edgeDecoration);
            }
            edgeDecoration = new EdgeSpacingDecoration(config.rightPageLeft, config.rightPageWidthPx);
            recyclerView.addItemDecoration(edgeDecoration);
        }
    }

    /**
     * Cache attached views - cache all visible views to attachedViews SparseArray for quick access.
     * All attached views are detached to be ready to reuse
     */
    private void cacheAttachedViews() {
        // Views are collected first and detached afterward, because detaching while indexing
        // children would shift later indices.
        attachedViews.clear();
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            int position = getPosition(child);
            attachedViews.put(position, child);
        }
        for (int i = 0; i < attachedViews.size(); i++) {
            detachView(attachedViews.valueAt(i));
        }
    }

    /**
     * Adapter position of the centered view, or -1 when no child is past the anchor.
     */
    public final int getFocusedPosition() {
        View child = findCenteredView();
        return child == null ? -1 : getPosition(child);
    }

    /**
     * Records the centered position as pending before the new dimensions apply, so the next layout
     * re-anchors the same item at the new rightPageOffset.
     */
    final void updateConfig(ZappingDimensions config) {
        View centeredView = findCenteredView();
        if (centeredView != null) {
            pendingPosition = getPosition(centeredView);
        }
        applyConfig(config);
        updateItemDecoration();
    }

    @Override
    public final boolean canScrollHorizontally() {
        return true;
    }

    /**
     * Returns the first child, in child order, whose left edge is at or past rightPageOffset; it
     * returns null when none is, including when there are no children.
     */
    @Nullable
    final View findCenteredView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null && child.getLeft() >= config.rightPageOffset) {
                return child;
            }
        }
        return null;
    }

    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        super.onAdapterChanged(oldAdapter, newAdapter);
        // Views bound by the old adapter are removed before the new one lays out.
        removeAllViews();
    }

    /**
     * Captures the RecyclerView and installs the decoration and both listeners; pixelScale can
     * only be computed now, since it needs the context or the measured width.
     */
    @Override
    public final void onAttachedToWindow(RecyclerView recyclerView) {
        super.onAttachedToWindow(recyclerView);
        this.recyclerView = recyclerView;
        updateItemDecoration();
        recyclerView.addOnScrollListener(scrollListener);
        recyclerView.setOnFlingListener(flingListener);
        updatePixelScale();
    }

    /**
     * Removes what onAttachedToWindow installed, then clears recyclerView so updatePixelScale and
     * updateItemDecoration do nothing until the next attach.
     */
    @Override
    public final void onDetachedFromWindow(RecyclerView recyclerView, RecyclerView.Recycler recycler) {
        recyclerView.removeItemDecoration(edgeDecoration);
        recyclerView.removeOnScrollListener(scrollListener);
        recyclerView.setOnFlingListener(null);
        super.onDetachedFromWindow(recyclerView, recycler);
        this.recyclerView = null;
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int childCount = getChildCount();

        // An empty adapter leaves nothing to lay out, so all views are scrapped.
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }

        // A pre-layout pass with no children has nothing to lay out.
        if (childCount == 0 && state.isPreLayout()) {
            return;
        }

        View getFocusedPosition = findCenteredView();
        // An existing centered view becomes the anchor unless a scroll, config update or restore
        // already set pendingPosition.
        if (getFocusedPosition != null && pendingPosition == RecyclerView.NO_POSITION) {
            pendingPosition = getPosition(getFocusedPosition);
        }

        detachAndScrapAttachedViews(recycler);

        // When pendingPosition is set, fillLayout replaces the scrapped view passed here with a
        // fresh view for that position.
        fillLayout(recycler, getFocusedPosition);
    }

    @Override
    public final boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        // Returning true tells RecyclerView the request is handled, so focus changes do not scroll
        // the strip.
        return true;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // Only this layout's SavedState carries a position; the requested layout then anchors that
        // item.
        if (state instanceof SavedState) {
            pendingPosition = ((SavedState) state).position;
            requestLayout();
        }
    }

    @Nullable
    @Override
    public final Parcelable onSaveInstanceState() {
        View centeredView = findCenteredView();

        if (centeredView != null) {
            // The position comes from the centered view's layout params; with no centered view,
            // nothing is saved.
            int position = ((RecyclerView.LayoutParams) centeredView.getLayoutParams()).getViewAdapterPosition();
            return new SavedState(position);
        }

        return null;
    }

    @Override
    public final int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int childCount = getChildCount();
        int scrollDelta = 0;
        if (childCount == 0) {
            return 0;
        }
        childCount = getChildCount();
        int totalCount = getItemCount();

        if (childCount != 0) {
            View firstView = getChildAt(0);
            View lastView = getChildAt(childCount - 1);

            // Span from the decorated left of child index 0 to the decorated right of the last
            // child index.
            int contentWidth = getDecoratedRight(lastView) - getDecoratedLeft(firstView);

            boolean noGaps = contentWidth >= getWidth();

            // Content narrower than the layout does not scroll at all
            if (noGaps) {
                // Scrolling back is limited when child index 0 holds position 0: with its
                // decorated left at -30 and dx -50, the delta becomes -30 and stops at the
                // layout's left edge.
                if (dx < 0) {
                    View left = getChildAt(0);
                    if (getPosition(left) <= 0) {
                        scrollDelta = Math.max(getDecoratedLeft(left), dx);
                    } else {
                        scrollDelta = dx;
                    }
                } else if (dx > 0) {
                    View right = getChildAt(childCount - 1);
                    // Forward scrolling with the last item attached stops when its right edge
                    // meets the layout's right side: right 1980, width 1920 and dx 100 give 60.
                    if (getPosition(right) >= totalCount - 1) {
                        scrollDelta = Math.min(getDecoratedRight(right) - getWidth(), dx);
                    } else {
                        scrollDelta = dx;
                    }
                }

                // Only drag deltas are scaled by pixelScale; flings and smooth scrolls pass
                // through unscaled.
                if (scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    scrollDelta = Math.round(scrollDelta * pixelScale);
                }
            }
        }

        // Kept for the idle snap in ZappingScrollListener, which reads its sign.
        lastScrollOffset = scrollDelta;

        View centeredView = findCenteredView();
        if (centeredView != null) {
            // Only the anchor is shifted; fillLayout rebuilds every other view around its new
            // position, and the scaled delta is what gets reported as consumed.
            centeredView.offsetLeftAndRight(-lastScrollOffset);
        }

        fillLayout(recycler, centeredView);

        return lastScrollOffset;
    }

    @Override
    public final void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // The pending position is clamped into range, and all views are removed so that the next
        // layout places the target at rightPageOffset.
        pendingPosition = clampPosition(position);
        removeAllViews();
        requestLayout();
    }

    @Override
    public final void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        // The target is clamped before a ZappingSmoothScroller is started toward it.
        int targetPosition = clampPosition(position);
        final RecyclerView.SmoothScroller smoothScroller = new ZappingSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(targetPosition);
        startSmoothScroll(smoothScroller);
    }
}
