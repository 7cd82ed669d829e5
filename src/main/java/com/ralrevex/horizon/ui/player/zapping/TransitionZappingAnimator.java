/*
 * Animates a switch between ZappingDimensions with the platform transition framework. The anchor's
 * layout params are set to the target sizes, a TransitionSet is armed on the SoftZappingView with
 * beginDelayedTransition, and the next layout pass is animated. Transition start, end and cancel
 * are relayed to an Animator.AnimatorListener with a null Animator argument, so that listener must
 * not rely on it.
 */
package com.ralrevex.horizon.ui.player.zapping;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.annotation.TargetApi;
import android.os.Build;
import android.transition.ChangeBounds;
import android.transition.ChangeImageTransform;
import android.transition.Fade;
import android.transition.Transition;
import android.transition.TransitionManager;
import android.transition.TransitionSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.extensions.animation.SimpleTransitionListener;

@TargetApi(Build.VERSION_CODES.LOLLIPOP_MR1)
final class TransitionZappingAnimator extends ZappingAnimator {

    TransitionZappingAnimator(SoftZappingView view) {
        super(view);
    }

    @Override
    final void animate(TimeInterpolator interpolator, int duration,
                       final Animator.AnimatorListener listener,
                       ZappingDimensions from, ZappingDimensions to) {
        SoftZappingView view = this.view;
        View anchor = view.getAnchor();

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) anchor.getLayoutParams();
        layoutParams.width = to.channelIconWidth;
        layoutParams.height = to.channelIconHeight;
        layoutParams.leftMargin = to.anchorLeftMargin;

        // Centers the anchor within the whole view's measured height. For example, a 120 px view
        // with a 72 px icon gives a top margin of 24.
        int topMargin = (view.getMeasuredHeight() - to.channelIconHeight) / 2;
        layoutParams.topMargin = topMargin;

        TransitionSet transitionSet = new TransitionSet();
        transitionSet.setOrdering(TransitionSet.ORDERING_TOGETHER);

        // ChangeBounds animates every changed view except the anchor, which is handled by
        // ChangeImageTransform below.
        final ChangeBounds move = new ChangeBounds();
        move.removeTarget(anchor);
        transitionSet.addTransition(move);

        final ChangeImageTransform transform = new ChangeImageTransform();
        transform.addTarget(anchor);
        transitionSet.addTransition(transform);

        // The two fades cover views that disappear or appear between the old and new layout.
        transitionSet.addTransition(new Fade(Fade.OUT));
        transitionSet.addTransition(new Fade(Fade.IN));

        transitionSet.setDuration(duration);
        transitionSet.setInterpolator(interpolator);
        transitionSet.addListener(new SimpleTransitionListener() {
            @Override
            public void onTransitionCancel(@NonNull Transition transition) {
                listener.onAnimationCancel(null);
            }

            @Override
            public void onTransitionEnd(@NonNull Transition transition) {
                listener.onAnimationEnd(null);
            }

            @Override
            public void onTransitionStart(@NonNull Transition transition) {
                listener.onAnimationStart(null);
            }
        });


        // Start values are captured now, while the views still have their old bounds. The params
        // set above only take effect on the following layout, and that layout also carries the
        // layout manager's relayout that SoftZappingView requests right after this call.
        TransitionManager.beginDelayedTransition(view, transitionSet);

        anchor.requestLayout();
    }
}
