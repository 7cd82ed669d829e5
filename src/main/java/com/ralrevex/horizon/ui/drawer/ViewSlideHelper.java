/*
 * Resizes one view's width by horizontal drags and can animate that width to a target, with a
 * Callback supplying limits and receiving each change. A host feeds events to
 * shouldInterceptTouchEvent, which captures the view once a move inside it passes the touch slop.
 * Later events go to processTouchEvent, which turns each x delta into a clamped layout width. On
 * release the callback gets the fling speed and may call smoothSlideViewTo. The host must then
 * call continueSettling each frame until it returns false. dragState, the velocity tracker and the
 * start and last touch points are shared across all these calls.
 */
package com.ralrevex.horizon.ui.drawer;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.VelocityTrackerCompat;
import androidx.core.widget.ScrollerCompat;

public class ViewSlideHelper {

    /**
     * The two clamps bound each dragged width and receive the raw delta, a drag range of 0 blocks
     * capture, onViewWidthChanged gets the new width and its delta, and onViewReleased gets the
     * limited speed.
     */
    public interface Callback {

        void onViewReleased(View releasedChild, float xvel);

        void onViewWidthChanged(View changedView, int width, int dx);

        int clampViewMinWidth(View child, int newWidth);

        int clampViewMaxWidth(View child, int newWidth);

        int getViewHorizontalDragRange(View child);
    }

    private static final String TAG = ViewSlideHelper.class.getSimpleName();

    /**
     * IDLE becomes DRAGGING on capture or on a down inside the view; SETTLING is entered only from
     * smoothSlideViewTo; release, the end of a settle or a forced width return to IDLE.
     */
    private static final int DRAG_STATE_IDLE = 0;

    private static final int DRAG_STATE_DRAGGING = 1;

    private static final int DRAG_STATE_SETTLING = 2;

    /**
     * Quintic ease-out (t-1)^5+1: input 0 gives 0, 0.5 gives 0.96875 and 1 gives 1, so most of the
     * width change happens early.
     */
    private static final Interpolator SCROLL_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(final float input) {
            float t = input - 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };

    private final Callback callback;

    private final View capturedView;

    private int dragState = DRAG_STATE_IDLE;

    private VelocityTracker velocityTracker;

    private float touchSlop;

    private final int maxFlingVelocity;

    private final int minFlingVelocity;

    private final ScrollerCompat scroller;

    /**
     * Index 0 holds x and 1 holds y; startTouch measures slop from the down point, and lastTouch
     * gives the per-move delta.
     */
    private final float[] startTouch = new float[2];

    private float[] lastTouch = new float[2];

    public ViewSlideHelper(final View forCapturedView, final Callback cb) {
        capturedView = forCapturedView;
        callback = cb;

        final ViewConfiguration vc = ViewConfiguration.get(capturedView.getContext());
        touchSlop = vc.getScaledTouchSlop();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        // The scroller's x coordinate stands for a width throughout, not a position.
        scroller = ScrollerCompat.create(capturedView.getContext(), SCROLL_INTERPOLATOR);
    }

    /**
     * Compared against getLeft/getTop/getRight/getBottom, so x and y must be in the parent's
     * coordinates; returns null outside the view.
     */
    private View findViewAt(final int x, final int y) {
        if (x >= capturedView.getLeft() && x < capturedView.getRight()
                && y >= capturedView.getTop() && y < capturedView.getBottom()) {
            return capturedView;
        } else {
            return null;
        }
    }

    private void saveStartTouch(final float x, final float y) {
        startTouch[0] = lastTouch[0] = x;
        startTouch[1] = lastTouch[1] = y;
    }

    private boolean tryCaptureView(final View candidate) {
        if (candidate != null && candidate == capturedView) {
            dragState = DRAG_STATE_DRAGGING;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs a positive drag range from the callback and more than touchSlop pixels of travel since
     * the down point, e.g. slop 8 with dx -9 qualifies.
     */
    private boolean isHorizontalDrag(final View childView, final float dx) {
        if (childView == null) {
            return false;
        }

        final boolean checkHorizontal = callback.getViewHorizontalDragRange(childView) > 0;
        return checkHorizontal && Math.abs(dx) > touchSlop;
    }

    private void updateLastTouch(final float x, final float y) {
        lastTouch[0] = x;
        lastTouch[1] = y;
    }

    /**
     * Only frees the velocity tracker; dragState and the scroller keep their state.
     */
    public void cancel() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Each call advances the scroller, copies its x into lp.width when it differs and notifies the
     * callback. The state drops to IDLE once x reaches the final value or the scroller finishes,
     * and the result tells the host whether to keep calling.
     */
    public boolean continueSettling(final boolean deferCallbacks) {
        if (dragState == DRAG_STATE_SETTLING) {
            final boolean keepGoing = scroller.computeScrollOffset();
            final int w = scroller.getCurrX();

            new StringBuilder("getFinalX: ").append(scroller.getFinalX());
            final int dw = w - capturedView.getWidth();
            new StringBuilder("mView.getWidth: ").append(capturedView.getWidth());

            if (dw != 0) {
                final ViewGroup.LayoutParams lp = capturedView.getLayoutParams();
                lp.width = w;
                callback.onViewWidthChanged(capturedView, w, dw);
            }
            if (keepGoing && w == scroller.getFinalX()) {
                scroller.abortAnimation();
                dragState = DRAG_STATE_IDLE;
            }

            if (!keepGoing && dragState == DRAG_STATE_SETTLING) {
                dragState = DRAG_STATE_IDLE;
            }
        }

        return dragState == DRAG_STATE_SETTLING;
    }

    /**
     * Jumps straight to the width, stopping any settle, without calling onViewWidthChanged.
     */
    public void forceSettleCapturedViewAt(final int width) {
        scroller.abortAnimation();
        dragState = DRAG_STATE_IDLE;

        final ViewGroup.LayoutParams lp = capturedView.getLayoutParams();
        lp.width = width;
    }

    public void processTouchEvent(final MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_DOWN) {
            // Reset things for a new event stream, just in case we didn't get
            // the whole stream.
            cancel();
        }

        // One tracker per gesture, created lazily here and freed by cancel.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                final float x = event.getX();
                final float y = event.getY();

                // A down inside the view starts dragging at once, with none of the slop check used
                // when intercepting.
                if (!(x >= capturedView.getLeft() && x < capturedView.getRight()
                        && y >= capturedView.getTop() && y < capturedView.getBottom())) {
                    break;
                }

                dragState = DRAG_STATE_DRAGGING;

                saveStartTouch(x, y);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final float x = event.getX();
                final float y = event.getY();

                if (dragState == DRAG_STATE_DRAGGING) {
                    // Delta since the previous move, cut to whole pixels; idx + old width is
                    // clamped by min then max, e.g. width 200 and +15 give 215 unless max is
                    // lower. lastTouch still advances, so moves under one pixel change nothing.
                    final int idx = (int) (x - lastTouch[0]);
                    final int oldViewWidth = capturedView.getWidth();
                    if(idx != 0) {
                        final int newWidth = Math.min(callback.clampViewMaxWidth(capturedView, idx), Math.max(callback.clampViewMinWidth(capturedView, idx), idx + oldViewWidth));

                        final ViewGroup.LayoutParams lp = capturedView.getLayoutParams();
                        lp.width = newWidth;
                        callback.onViewWidthChanged(capturedView, newWidth, newWidth - oldViewWidth);
                    }
                } else {
                    final View touchedView = findViewAt((int)x, (int)y);
                    // On capture the case exits before lastTouch updates, so the next delta also
                    // covers this move.
                    if(isHorizontalDrag(touchedView, x - startTouch[0]) && tryCaptureView(touchedView)) {
                        break;
                    }
                }
                updateLastTouch(x, y);
                break;
            }

            case MotionEvent.ACTION_UP: {
                if(dragState == DRAG_STATE_DRAGGING) {
                    // Pixels per second for pointer id 0, capped at the maximum fling speed.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    final float xvel = VelocityTrackerCompat.getXVelocity(velocityTracker, 0);

                    final float speed = applyLimits(xvel, minFlingVelocity, maxFlingVelocity);

                    callback.onViewReleased(capturedView, speed);

                    if(dragState == DRAG_STATE_DRAGGING) {
                        // The callback might have started an animation;
                        // we're done here.
                        dragState = DRAG_STATE_IDLE;
                    }
                }

                cancel();
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                if(dragState == DRAG_STATE_DRAGGING) {
                    // Released without speed, so the callback settles the view as on a slow up.
                    callback.onViewReleased(capturedView, 0);
                    if(dragState == DRAG_STATE_DRAGGING) {
                        dragState = DRAG_STATE_IDLE;
                    }
                }
                cancel();
                break;
            }
        }
    }

    /**
     * Returns true once a move has captured the view, so the host routes the rest of the gesture
     * to processTouchEvent; an up only frees the tracker.
     */
    public boolean shouldInterceptTouchEvent(final MotionEvent event) {
        final int action = MotionEventCompat.getActionMasked(event);

        if (action == MotionEvent.ACTION_DOWN) {
            // Reset things for a new event stream, just in case we didn't get
            // the whole stream.
            cancel();
        }

        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        final float x = event.getX();
        final float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                saveStartTouch(x, y);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if(dragState != DRAG_STATE_DRAGGING) {
                    final View touchedView = findViewAt((int)x, (int)y);

                    if((touchedView != null && (isHorizontalDrag(touchedView, x - startTouch[0]))) && tryCaptureView(touchedView)) {
                        break;
                    }
                    updateLastTouch(x, y);
                }
                break;
            }

            case MotionEvent.ACTION_UP: {
                cancel();
                break;
            }
        }

        return dragState == DRAG_STATE_DRAGGING;
    }

    /**
     * Below min the speed counts as no fling, and above max it is capped with its sign kept, e.g.
     * min 50, max 8000: 30 gives 0, -9000 gives -8000 and 400 stays 400.
     */
    private float applyLimits(final float vel, final float min, final float max) {
        if(Math.abs(vel) < min) {
            return 0;
        } else if(Math.abs(vel) > max) {
            return vel > 0 ? max : -max;
        } else {
            return vel;
        }
    }

    /**
     * Returns false and goes idle when already at finalWidth; otherwise it starts the scroller,
     * enters SETTLING and returns true.
     */
    public boolean smoothSlideViewTo(final int finalWidth) {
        final int startWidth = capturedView.getWidth();

        final int dw = finalWidth - startWidth;

        if (dw == 0) {
            scroller.abortAnimation();
            dragState = DRAG_STATE_IDLE;
            return false;
        }

        final int duration;

        // vel is 0, so xvel is 0 and the duration comes from the dw branch below.
        final int vel = Math.abs(0);
        final int xvel;
        if(vel >= minFlingVelocity && vel > maxFlingVelocity) {
            xvel = -maxFlingVelocity;
        } else {
            xvel = 0;
        }

        final int absDw = Math.abs(dw);
        final int absVelocity = Math.abs(xvel);
        // Both values are absDw, which is nonzero past the early return, so velo is 1 and the
        // duration passes through unchanged.
        final float velocityDelta = xvel != 0 ? absVelocity : absDw;
        final float velocityDeltaMax = velocityDelta;
        final float velo = velocityDelta / velocityDeltaMax;

        if (dw != 0) {
            final int width = capturedView.getWidth();
            final int halfWidth = width / 2;
            final float distanceRatio = Math.min(1f, (float) Math.abs(dw) / width);
            final float distanceInfluenceForSnapDuration = distanceInfluenceForSnapDuration(distanceRatio);

            final float distance = halfWidth + halfWidth * distanceInfluenceForSnapDuration;

            final int velocity = Math.abs(xvel);
            final int hs = 256;
            final float v = 1f;
            // With xvel 0 this is (|dw| + 1) * 256 ms, then capped at 600: a dw of 1 gives 512 ms,
            // and any |dw| of 2 or more gives 600.
            int settleDuration = velocity > 0 ? 4 * Math.round(1000 * Math.abs(distance / velocity)) : (int)(((Math.abs(dw) / v) + 1) * hs);

            settleDuration = Math.min(settleDuration, 600);
            duration = settleDuration;
        } else {
            duration = 0;
        }

        // X starts at the current width and moves by dw, so the scroller's final x equals
        // finalWidth, which continueSettling reads back.
        scroller.startScroll(startWidth, capturedView.getTop(), dw, capturedView.getTop(), (int) (duration * velo));
        new StringBuilder("startScroll from: ").append(startWidth).append(" _ to: ").append(startWidth).append(dw);

        dragState = DRAG_STATE_SETTLING;
        return true;
    }

    /**
     * Maps a 0..1 distance ratio to sin((f - 0.5) * 0.15 * pi), about -0.23 at 0, 0 at 0.5 and
     * 0.23 at 1.
     */
    private float distanceInfluenceForSnapDuration(float f) {
        f -= 0.5f; // center the values about 0.
        f *= 0.3f * Math.PI / 2.0f;
        return (float) Math.sin(f);
    }
}
