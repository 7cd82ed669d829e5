/*
 * Base for the strategies SoftZappingView uses to animate from one ZappingDimensions to another;
 * each one is bound to the view it was created for.
 */
package com.ralrevex.horizon.ui.player.zapping;

import android.animation.Animator;
import android.animation.TimeInterpolator;

abstract class ZappingAnimator {
    final SoftZappingView view;

    ZappingAnimator(SoftZappingView view) {
        this.view = view;
    }

    abstract void animate(TimeInterpolator interpolator, int duration,
                          Animator.AnimatorListener listener,
                          ZappingDimensions from, ZappingDimensions to);
}
