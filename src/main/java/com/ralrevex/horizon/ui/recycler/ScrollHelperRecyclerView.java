/*
 * Drives a RecyclerView through its own LinearLayoutManager and installs snap helpers that defer
 * to this class. findClosestView picks the child nearest the snap point, and distances says how
 * far to move it, both according to snapType. When a scroll comes to rest, the child the snap
 * helper picks becomes the current position and listeners are told; scrollToPosition sets the
 * position directly. Auto-scroll posts a main-thread runnable that smooth-scrolls to one past the
 * current position and then reposts itself. Until setSnapHelperType is called there is no snap
 * helper, and resting scrolls leave the position unchanged.
 */
package com.ralrevex.horizon.ui.recycler;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.ralrevex.horizon.ui.recycler.abstraction.OnPositionChangedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView on a linear layout manager that snaps its items, tracks the item it has settled
 * on (telling its listeners when that changes) and can scroll itself on, one item at a time.
 * <ul>
 * <li>snap helper type 0 snaps after a free fling, 1 moves one page a fling;</li>
 * <li>snap type 0 aligns the snapped item to the start, any other to the centre.</li>
 * </ul>
 */
public class ScrollHelperRecyclerView extends RecyclerView {

    /**
     * The default auto-scroll pace, in milliseconds per inch; a lower value scrolls faster.
     */
    private static final float DEFAULT_MILLISECONDS_PER_INCH = 25f;

    private final List<OnPositionChangedListener> currentItemStateListeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinearLayoutManager layoutManager;

    @Nullable
    private SnapHelper snapHelper;
    /**
     * Starts at 1, so items snap to the centre until setSnapType(0) switches to start alignment.
     */
    private int snapType = 1;
    private int currentItemPosition;
    private boolean scrollEnabled = true;
    private float autoScrollSpeed = DEFAULT_MILLISECONDS_PER_INCH;
    private long autoScrollInterval;

    /**
     * Each run targets one past currentItemPosition. That position only moves on once the idle
     * callback or scrollToPosition updates it.
     */
    private final Runnable autoScroll = new Runnable() {
        @Override
        public void run() {
            smoothScrollToItem(currentItemPosition + 1);
            handler.postDelayed(this, autoScrollInterval);
        }
    };

    public ScrollHelperRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ScrollHelperRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollHelperRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LinearLayoutManager(context);
        setLayoutManager(layoutManager);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                // Only a resting list is read, so positions passed mid-fling never reach the
                // listeners.
                if (newState == SCROLL_STATE_IDLE) {
                    updateCurrentItemPosition();
                }
            }
        });
    }

    public void addCurrentItemStateListener(OnPositionChangedListener listener) {
        currentItemStateListeners.add(listener);
    }

    public int getCurrentItemPosition() {
        return currentItemPosition;
    }

    public void setOrientation(int orientation) {
        layoutManager.setOrientation(orientation);
    }

    public void setSnapHelperType(int type) {
        if (snapHelper != null) {
            // The old helper is detached first, because a RecyclerView holds only one fling
            // listener at a time.
            snapHelper.attachToRecyclerView(null);
        }
        // Any value other than 1 gives the linear helper.
        snapHelper = type == 1 ? new AlignedPagerSnapHelper() : new AlignedLinearSnapHelper();
        snapHelper.attachToRecyclerView(this);
    }

    public void setSnapType(int snapType) {
        this.snapType = snapType;
    }

    /**
     * @param millisecondsPerInch how long the auto-scroll takes to move one inch.
     */
    public void setAutoScrollSpeed(int millisecondsPerInch) {
        autoScrollSpeed = millisecondsPerInch;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public void startAutoScroll(long interval) {
        startAutoScroll(interval, interval);
    }

    /**
     * Moves on by one item after the delay, then every interval, until stopped.
     */
    public void startAutoScroll(long delay, long interval) {
        // Any earlier chain is cancelled first, so at most one runnable is pending. An interval of
        // 0 or less therefore just stops auto-scroll.
        stopAutoScroll();
        if (interval > 0) {
            autoScrollInterval = interval;
            handler.postDelayed(autoScroll, delay);
        }
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(autoScroll);
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
        // The jump is reported to listeners at once, without waiting for a snap view to be found.
        setCurrentItemPosition(position);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // While scrolling is disabled, both touch methods return false, so drags do not move the
        // list. Auto-scroll and scrolls started from code still work.
        return scrollEnabled && super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return scrollEnabled && super.onTouchEvent(e);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The handler runs on the main looper and outlives the view, so pending steps are removed
        // here.
        stopAutoScroll();
        super.onDetachedFromWindow();
    }

    private void smoothScrollToItem(int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // Speed per pixel is milliseconds per inch divided by dots per inch. For example,
                // 25 at 320 dpi is about 0.078 ms a pixel, so 1000 pixels take about 78 ms.
                return autoScrollSpeed / displayMetrics.densityDpi;
            }

            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                // Moves the target's start onto the box start, or its centre onto the box centre.
                // For example, a view spanning 300 to 500 in a box from 0 to 1000 centres with a
                // dt of 100.
                return snapType == 0
                        ? boxStart - viewStart
                        : (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
            }
        };
        scroller.setTargetPosition(position);
        layoutManager.startSmoothScroll(scroller);
    }

    private void updateCurrentItemPosition() {
        View snapView = snapHelper != null ? snapHelper.findSnapView(layoutManager) : null;
        if (snapView != null) {
            // getChildLayoutPosition may return NO_POSITION, which setCurrentItemPosition ignores.
            setCurrentItemPosition(getChildLayoutPosition(snapView));
        }
    }

    private void setCurrentItemPosition(int position) {
        // Repeated positions and NO_POSITION are dropped, so listeners hear each new position
        // once.
        if (position == NO_POSITION || position == currentItemPosition) {
            return;
        }
        currentItemPosition = position;
        for (OnPositionChangedListener listener : currentItemStateListeners) {
            listener.onPositionChanged(position);
        }
    }

    private OrientationHelper orientationHelper() {
        // The helper is chosen on each call, so it follows orientation changes made through
        // setOrientation.
        return layoutManager.canScrollHorizontally()
                ? OrientationHelper.createHorizontalHelper(layoutManager)
                : OrientationHelper.createVerticalHelper(layoutManager);
    }

    /**
     * The distance from the view's snap point to the list's: its start, or its centre.
     */
    private int distanceToSnap(View view) {
        OrientationHelper helper = orientationHelper();
        if (snapType == 0) {
            // For start snapping, a child starting at 130 in a list padded by 16 is 114 pixels
            // past the snap point.
            return helper.getDecoratedStart(view) - helper.getStartAfterPadding();
        }
        // For centre snapping, a child starting at 300 and 200 wide has its centre at 400. In an
        // unpadded list 1000 long the centre is 500, which gives -100, the scroll that centres the
        // child.
        int viewCentre = helper.getDecoratedStart(view) + helper.getDecoratedMeasurement(view) / 2;
        int listCentre = helper.getStartAfterPadding() + helper.getTotalSpace() / 2;
        return viewCentre - listCentre;
    }

    @Nullable
    private View findClosestView() {
        View closest = null;
        int closestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < layoutManager.getChildCount(); i++) {
            View child = layoutManager.getChildAt(i);
            // The absolute distance is used, so children on either side of the snap point count
            // alike. On a tie the earlier child is kept, and with no children the result is null.
            int distance = Math.abs(distanceToSnap(child));
            if (distance < closestDistance) {
                closestDistance = distance;
                closest = child;
            }
        }
        return closest;
    }

    private int[] distances(View targetView) {
        int distance = distanceToSnap(targetView);
        // Only the axis the layout scrolls along gets a distance; the other axis gets 0.
        return layoutManager.canScrollHorizontally() ? new int[]{distance, 0} : new int[]{0, distance};
    }

    private final class AlignedLinearSnapHelper extends LinearSnapHelper {
        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull LayoutManager manager, @NonNull View targetView) {
            // Both helpers share this target and distance, so they differ only in how far a fling
            // travels before it snaps.
            return distances(targetView);
        }

        @Override
        public View findSnapView(LayoutManager manager) {
            return findClosestView();
        }
    }

    private final class AlignedPagerSnapHelper extends PagerSnapHelper {
        @Override
        public int[] calculateDistanceToFinalSnap(@NonNull LayoutManager manager, @NonNull View targetView) {
            return distances(targetView);
        }

        @Override
        public View findSnapView(LayoutManager manager) {
            return findClosestView();
        }
    }
}
