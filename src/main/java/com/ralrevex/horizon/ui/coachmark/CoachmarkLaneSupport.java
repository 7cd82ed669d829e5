package com.ralrevex.horizon.ui.coachmark;

import android.graphics.Point;
import android.view.View;

import com.ralrevex.horizon.ui.base.tooltip.Tooltip;
import com.ralrevex.orionandroid.extensions.CoordinatesKt;
import com.ralrevex.orionandroid.extensions.ViewKt;
import com.ralrevex.orionandroid.utils.UiUtil;

import java.lang.ref.WeakReference;

import kotlin.jvm.functions.Function1;

/**
 * Shows one coachmark, with a tooltip to the right, anchored to a weakly held lane view on a given
 * page, at most once per anchor assignment. State moves from not initialized to ready when
 * setAnchorView is called, and to dispatched on the first showCoachmark, after which further calls
 * return at once. showCoachmarkIfVisible waits until the anchor has been measured and shows the
 * coachmark only if the view fits vertically on screen at its captured location.
 */
public class CoachmarkLaneSupport {
    private static final int STATE_NOT_INITIALIZED = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_DISPATCHED = 2;

    /**
     * Held weakly so this helper does not keep the lane view alive.
     */
    private WeakReference<View> anchorView;
    private final CoachmarkType type;
    private final String pageId;
    private int state;

    public CoachmarkLaneSupport(CoachmarkType type, String pageId) {
        this.type = type;
        this.pageId = pageId;
        state = STATE_NOT_INITIALIZED;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = new WeakReference<>(anchorView);
        // Assigning an anchor again, even after dispatch, returns to READY and allows one more
        // show.
        state = STATE_READY;
    }

    public void showCoachmark(Point point) {
        if (state == STATE_DISPATCHED) {
            return;
        }
        // Marked as dispatched before showing, so any call reached during the show returns early.
        state = STATE_DISPATCHED;
        PresentationOptions presentationOptions = new PresentationOptions(Tooltip.Gravity.RIGHT);
        presentationOptions.setLocation(point);
        ICoachmarkManager.Impl.get().show(anchorView.get(), type, pageId, presentationOptions);
        // The anchor is dropped once shown; showCoachmarkIfVisible then finds no view and does
        // nothing.
        anchorView.clear();
    }

    public void showCoachmarkIfVisible() {
        final View tooltipAnchorView = anchorView.get();
        if (tooltipAnchorView != null && state != STATE_DISPATCHED) {
            // The location is captured now, but the measure callback checks the state again, since
            // another show may happen while it waits.
            final Point location = CoordinatesKt.getLocationOnScreen(tooltipAnchorView);
            ViewKt.afterMeasured(tooltipAnchorView, new Function1() {
                @Override
                public Object invoke(Object o) {
                    if (state != STATE_DISPATCHED && UiUtil.isViewFitYInScreen(tooltipAnchorView, location)) {
                        showCoachmark(location);
                    }
                    return null;
                }
            });
        }
    }
}
