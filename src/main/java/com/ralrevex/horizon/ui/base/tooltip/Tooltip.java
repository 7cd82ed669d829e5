/*
 * Shows content in a non-focusable PopupWindow whose position is worked out from the anchor view
 * or point, the gravity and the measured size. show() may wait on a main-thread handler; showNow
 * then registers with TooltipManager, builds a padded container whose background draws the arrow,
 * opens the window and reports the tooltip as shown. Every way out passes through dismiss(), which
 * unregisters, drops the window and tells whether the tooltip was on screen, so hide() and close()
 * fire their callbacks at most once. A touch outside ends in the window's own dismiss listener,
 * and a down touch inside ends in close(true).
 */
package com.ralrevex.horizon.ui.base.tooltip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.base.tooltip.callback.TooltipLifeCircleCallback;
import com.ralrevex.horizon.ui.base.tooltip.impl.TooltipBuilder;
import com.ralrevex.horizon.ui.base.tooltip.view.TooltipTextDrawable;

/**
 * A tooltip shown in a popup window beside its anchor, with an arrow pointing at it. The builder's
 * gravity is the side of the anchor the tooltip goes to. TooltipManager knows the shown tooltips
 * by their ids, one per id and activity. A touch closes the tooltip; the callback hears of every
 * step.
 */
public class Tooltip {

    public enum Gravity {
        LEFT, RIGHT, TOP, BOTTOM, CENTER
    }

    /**
     * Padding on every side of the container, in dp; measure() hands it to the background and
     * subtracts it from the arrow point.
     */
    private static final int ARROW_PADDING_DP = 10;

    private final Context context;
    protected final TooltipBuilder builder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single instance, so show() and hide() can cancel the same pending post.
     */
    private final Runnable showRunnable = this::showNow;
    @Nullable
    private PopupWindow popupWindow;
    @Nullable
    private FrameLayout container;
    @Nullable
    private View.OnTouchListener touchListener;
    /**
     * Set only after showAtLocation succeeds; it is what later lets hide() and close() fire their
     * callbacks.
     */
    private boolean attached;
    private boolean closing;

    public Tooltip(Context context, TooltipBuilder builder) {
        this.context = context;
        this.builder = builder;
    }

    public String getTooltipId() {
        return builder.getTooltipId();
    }

    public Context getContext() {
        return context;
    }

    /**
     * True while the tooltip is on the screen.
     */
    public boolean getAttached() {
        return attached;
    }

    /**
     * The tooltip's content: the builder's layout. Subclasses may build another one.
     */
    @Nullable
    protected View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
        // A layout id of 0 gives no content, leaving only the padded container and its background.
        return builder.getLayoutId() != 0 ? inflater.inflate(builder.getLayoutId(), container, false) : null;
    }

    protected void onShown() {
    }

    protected void onClosedByUser() {
    }

    protected void onHidden() {
    }

    @Nullable
    protected View getContentView() {
        // The content is the container's first child, as added in showNow; null before the first
        // show or when no content was made.
        return container != null && container.getChildCount() > 0 ? container.getChildAt(0) : null;
    }

    public void show() {
        // Cancels any earlier pending show, so repeated calls restart the delay instead of showing
        // twice.
        handler.removeCallbacks(showRunnable);
        // A delay of 0 or less shows at once on the calling thread; with 300 the tooltip appears
        // 300 ms later unless hide() runs first.
        if (builder.getShowDelay() > 0) {
            handler.postDelayed(showRunnable, builder.getShowDelay());
        } else {
            showNow();
        }
    }

    /**
     * Removes the tooltip without a touch (for example when its screen changes).
     */
    public void hide() {
        // Cancelling the pending post means hiding during the delay keeps the tooltip from ever
        // appearing; callbacks fire only if it was on screen.
        handler.removeCallbacks(showRunnable);
        if (dismiss()) {
            onHidden();
            TooltipLifeCircleCallback callback = builder.getCallback();
            if (callback != null) {
                callback.onTooltipHidden(this);
            }
        }
    }

    /**
     * Replaces the default reaction to touches (closing the tooltip); null brings it back.
     */
    public void setOnTouchListener(@Nullable View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    private void showNow() {
        // Without an anchor view the tooltip is hosted on the activity's decor view and placed at
        // the builder's anchor point.
        View host = builder.getAnchorView() != null ? builder.getAnchorView() : getDecorView(context);
        TooltipLifeCircleCallback callback = builder.getCallback();
        // A host without a window token is not in a window yet, so only onTooltipFailed is called
        // and no state changes.
        if (host == null || host.getWindowToken() == null) {
            if (callback != null) {
                callback.onTooltipFailed(this);
            }
            return;
        }
        // Drops any window left from an earlier show of this object; its result is ignored, so no
        // hidden or close callbacks fire here.
        dismiss();
        // Registering hides a different tooltip with the same id in this activity.
        TooltipManager.register(host.getContext(), this);

        // A fresh container each show, so measure() finds no background on it and builds a new
        // one.
        container = new FrameLayout(context);
        int padding = dpToPx(ARROW_PADDING_DP);
        container.setPadding(padding, padding, padding, padding);
        View content = onCreateContentView(LayoutInflater.from(context), container);
        if (content != null) {
            container.addView(content);
        }
        // A custom listener gets every touch; otherwise a down touch closes with containsTouch
        // true, and returning true consumes the gesture.
        container.setOnTouchListener((v, event) -> {
            if (touchListener != null) {
                return touchListener.onTouch(v, event);
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                close(true);
            }
            return true;
        });

        Point origin = measure(container);
        // The last argument makes the window non-focusable, so key events stay with the activity.
        PopupWindow window = new PopupWindow(container, container.getMeasuredWidth(), container.getMeasuredHeight(), false);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
        // With clipping off, the window may reach past the screen edges when fitToScreen is not
        // set.
        window.setClippingEnabled(false);
        // The identity check lets only outside dismissals through, because dismiss() clears
        // popupWindow before closing the window itself; clearing it here first stops a later
        // dismiss() from acting on this window again.
        window.setOnDismissListener(() -> {
            // Dismissed by the window itself: a touch outside the tooltip.
            if (popupWindow == window) {
                popupWindow = null;
                // false because the closing touch fell outside the tooltip.
                closeByUser(false);
            }
        });
        popupWindow = window;
        if (builder.getFadeDuration() > 0) {
            container.setAlpha(0f);
            container.animate().alpha(1f).setDuration(builder.getFadeDuration());
        }
        // With NO_GRAVITY, origin is taken as the window's top-left offset.
        window.showAtLocation(host, android.view.Gravity.NO_GRAVITY, origin.x, origin.y);
        attached = true;
        onShown();
        if (callback != null) {
            callback.onTooltipShown(this);
        }
    }

    /**
     * Sizes and places the tooltip again after its content changed.
     */
    protected void relayout() {
        // Does nothing unless the tooltip is currently shown.
        if (popupWindow != null && container != null) {
            Point origin = measure(container);
            // Moves and resizes the existing window instead of opening a new one, so no callbacks
            // fire.
            popupWindow.update(origin.x, origin.y, container.getMeasuredWidth(), container.getMeasuredHeight());
        }
    }

    /**
     * Measures the tooltip, points its arrow at the anchor and returns its top-left corner on the
     * screen.
     */
    private Point measure(FrameLayout container) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // AT_MOST with the display size lets the content be as small as it wants but never larger
        // than the screen.
        container.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
        int width = container.getMeasuredWidth();
        int height = container.getMeasuredHeight();
        Point anchor = getAnchorPoint();
        // Example: BOTTOM gravity, an anchor view at (100, 200) sized 80×40 gives anchor (140,
        // 240); a 200×60 tooltip then gets origin (40, 240).
        Point origin = computeOrigin(builder.getGravity(), anchor, width, height);
        if (builder.isFitToScreen()) {
            // Clamping keeps the whole tooltip on screen; on a 1080-pixel-wide screen a 200-wide
            // tooltip keeps x within 0..880.
            origin.x = clamp(origin.x, 0, metrics.widthPixels - width);
            origin.y = clamp(origin.y, 0, metrics.heightPixels - height);
        }
        int padding = container.getPaddingLeft();
        // On relayout the container's existing background is reused; a new container gets one
        // built from the builder.
        TooltipTextDrawable background = container.getBackground() instanceof TooltipTextDrawable
                ? (TooltipTextDrawable) container.getBackground()
                : new TooltipTextDrawable(context, builder);
        // The arrow point is the anchor in the container's coordinates, minus the padding; with
        // the example above and 20 px padding it is (80, -20). For CENTER no point is passed.
        background.setAnchor(builder.getGravity(), padding,
                builder.getGravity() == Gravity.CENTER ? null : new Point(anchor.x - origin.x - padding, anchor.y - origin.y - padding),
                Gravity.CENTER, 0);
        container.setBackground(background);
        return origin;
    }

    /**
     * Closes the tooltip as a touch on it would.
     */
    protected void close(boolean containsTouch) {
        // Only a tooltip that was on screen reports a close, so a second close does nothing.
        if (dismiss()) {
            closeByUser(containsTouch);
        }
    }

    private void closeByUser(boolean containsTouch) {
        // Already false after dismiss(); this also clears it when reached from the window's
        // dismiss listener.
        attached = false;
        TooltipManager.unregister(this);
        onClosedByUser();
        TooltipLifeCircleCallback callback = builder.getCallback();
        if (callback != null) {
            // fromUser is always true on this path.
            callback.onTooltipClose(this, true, containsTouch);
        }
    }

    /**
     * True when the tooltip was on the screen.
     */
    private boolean dismiss() {
        // Unregisters first, whatever the attached state.
        TooltipManager.unregister(this);
        boolean wasAttached = attached;
        attached = false;
        PopupWindow window = popupWindow;
        // Cleared before window.dismiss() so the dismiss listener from showNow sees another window
        // and reports no user close.
        popupWindow = null;
        if (window != null) {
            window.dismiss();
        }
        return wasAttached;
    }

    private Point getAnchorPoint() {
        View view = builder.getAnchorView();
        if (view == null) {
            Point point = builder.getAnchorPoint();
            // A copy of the builder's point, or (0, 0) when there is none.
            return point != null ? new Point(point) : new Point();
        }
        int[] location = new int[2];
        // Screen coordinates of the view's top-left corner, the same space as the popup origin.
        view.getLocationOnScreen(location);
        int width = view.getWidth();
        int height = view.getHeight();
        // The point is the middle of the anchor's edge on the gravity side; CENTER uses its
        // centre.
        switch (builder.getGravity()) {
            case TOP:
                return new Point(location[0] + width / 2, location[1]);
            case BOTTOM:
                return new Point(location[0] + width / 2, location[1] + height);
            case LEFT:
                return new Point(location[0], location[1] + height / 2);
            case RIGHT:
                return new Point(location[0] + width, location[1] + height / 2);
            default:
                return new Point(location[0] + width / 2, location[1] + height / 2);
        }
    }

    /**
     * The top-left corner of a tooltip of the given size on the given side of the anchor point:
     * above it for TOP, below for BOTTOM, left of it for LEFT, right for RIGHT, centred on it for
     * CENTER.
     */
    @NonNull
    static Point computeOrigin(Gravity gravity, Point anchor, int width, int height) {
        // Halves use integer division, so a width of 201 shifts by 100, leaving the extra pixel on
        // the right.
        switch (gravity) {
            case TOP:
                return new Point(anchor.x - width / 2, anchor.y - height);
            case BOTTOM:
                return new Point(anchor.x - width / 2, anchor.y);
            case LEFT:
                return new Point(anchor.x - width, anchor.y - height / 2);
            case RIGHT:
                return new Point(anchor.x, anchor.y - height / 2);
            default:
                return new Point(anchor.x - width / 2, anchor.y - height / 2);
        }
    }

    private static int clamp(int value, int min, int max) {
        // If max falls below min, min wins.
        return Math.max(min, Math.min(value, max));
    }

    private int dpToPx(int dp) {
        // Scales by display density and truncates; at density 2.625, 10 dp gives 26 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Nullable
    static Activity findActivity(Context context) {
        Context current = context;
        // Walks down wrapped contexts to reach an activity; an application or service context
        // bottoms out in a non-wrapper and gives null.
        while (current instanceof ContextWrapper) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            current = ((ContextWrapper) current).getBaseContext();
        }
        return null;
    }

    @Nullable
    private static View getDecorView(Context context) {
        Activity activity = findActivity(context);
        // Null when there is no activity or it has no window.
        return activity != null && activity.getWindow() != null ? activity.getWindow().getDecorView() : null;
    }
}
