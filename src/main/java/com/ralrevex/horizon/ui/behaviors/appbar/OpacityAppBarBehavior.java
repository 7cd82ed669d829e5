/*
 * Progress rises linearly from 0 with no scroll to 1 at maxHeight and beyond, e.g. maxHeight 400
 * and offset 100 give 0.25; status-bar tinting is on by default.
 */
package com.ralrevex.horizon.ui.behaviors.appbar;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public class OpacityAppBarBehavior<V extends AppBarLayout> extends AbstractAppBarBehavior {

    public OpacityAppBarBehavior(Context context, int maxHeightOfScrolling) {
        super(context, maxHeightOfScrolling);
    }

    public OpacityAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    final float computeProgress(float maxHeight, float offset) {
        // Both bounds are checked before dividing, so a maxHeight of 0 yields 0 or 1 and never
        // reaches the division.
        if (offset <= 0) {
            return 0f;
        }
        if (offset >= maxHeight) {
            return 1f;
        }
        return offset * 1f / maxHeight;
    }

    @Override
    final boolean defaultUpdateStatusBar() {
        return true;
    }

}
