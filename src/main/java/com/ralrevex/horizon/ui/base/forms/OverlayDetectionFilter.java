package com.ralrevex.horizon.ui.base.forms;

import android.os.Build;
import android.view.MotionEvent;

import androidx.annotation.Nullable;

/**
 * Looks at a touch for signs of another window drawn over the view.
 */
public final class OverlayDetectionFilter {

    private OverlayDetectionFilter() {
    }

    /**
     * Null when nothing covered the view. A touch through a window that covered it wholly gives
     * false (the touch is to be dropped); one that covered it partly gives true (it may pass).
     */
    @Nullable
    public static Boolean filterTouchEvent(MotionEvent event) {
        int flags = event.getFlags();
        if ((flags & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0) {
            return Boolean.FALSE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && (flags & MotionEvent.FLAG_WINDOW_IS_PARTIALLY_OBSCURED) != 0) {
            return Boolean.TRUE;
        }
        return null;
    }
}
