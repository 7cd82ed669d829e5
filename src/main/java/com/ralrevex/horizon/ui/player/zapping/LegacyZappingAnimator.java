/*
 * Runs one ValueAnimator from 0 to 1 and rewrites the anchor's FrameLayout params on each frame.
 * Width, height and left margin move linearly from the start dimensions to the target ones, and
 * the top margin keeps the anchor vertically centred. The caller's interpolator shapes the
 * fraction, and the caller's listener is added to the animator.
 */
package com.ralrevex.horizon.ui.player.zapping;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

/**
 * For systems without android.transition: moves and resizes the channel anchor step by step from
 * the current dimensions to the target ones, centred on the view's height.
 */
final class LegacyZappingAnimator extends ZappingAnimator {

    LegacyZappingAnimator(SoftZappingView view) {
        super(view);
    }

    @Override
    final void animate(TimeInterpolator interpolator, int duration,
                       Animator.AnimatorListener listener,
                       final ZappingDimensions from, final ZappingDimensions to) {
        final View anchor = view.getAnchor();
        // Read once when the animation starts and used for every frame.
        final int viewHeight = view.getMeasuredHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            // The cast holds only while the anchor sits in a FrameLayout.
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) anchor.getLayoutParams();
            layoutParams.width = step(from.channelIconWidth, to.channelIconWidth, fraction);
            layoutParams.height = step(from.channelIconHeight, to.channelIconHeight, fraction);
            layoutParams.leftMargin = step(from.anchorLeftMargin, to.anchorLeftMargin, fraction);
            // Centres the anchor at the current height. For example, a view of 200 and a height of
            // 80 give a top margin of 60.
            layoutParams.topMargin = (viewHeight - layoutParams.height) / 2;
            anchor.setLayoutParams(layoutParams);
        });
        animator.addListener(listener);
        animator.start();
    }

    private static int step(int from, int to, float fraction) {
        // Rounds the linear value to whole pixels. For example, 40 to 80 at 0.5 gives 60.
        return Math.round(from + (to - from) * fraction);
    }
}
