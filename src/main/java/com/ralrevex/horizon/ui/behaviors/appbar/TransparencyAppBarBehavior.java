/*
 * Progress falls linearly from 1 with no scroll to 0.5 at maxHeight and stays there, e.g.
 * maxHeight 400 and offset 200 give 1 - 0.25 = 0.75; status-bar tinting is off by default.
 */
package com.ralrevex.horizon.ui.behaviors.appbar;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.AppBarLayout;

public class TransparencyAppBarBehavior<V extends AppBarLayout> extends AbstractAppBarBehavior {

    public TransparencyAppBarBehavior(Context context, int maxHeightOfScrolling) {
        super(context, maxHeightOfScrolling);
    }

    public TransparencyAppBarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    final float computeProgress(float maxHeight, float offset) {
        // Both bounds are checked before dividing, so a maxHeight of 0 yields 1 or 0.5 and never
        // reaches the division.
        if (offset <= 0) {
            return 1f;
        }
        if (offset >= maxHeight) {
            return 0.5f;
        }
        return 1f - offset * 0.5f / maxHeight;
    }

    @Override
    final boolean defaultUpdateStatusBar() {
        return false;
    }

}
