/*
 * Fades a View in or out over a duration in milliseconds with an accelerate-decelerate curve. Both
 * public methods delegate to animateFade. animateFade stops any running animation, makes the view
 * visible at the starting alpha, and animates to the target alpha. A listener then sets the final
 * visibility: VISIBLE after fading in, and GONE after fading out, so the hidden view also stops
 * taking layout space.
 */
package com.ralrevex.m4w.player.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;

public final class FadeUtils {

    private FadeUtils() {
    }

    public static void fadeIn(@NonNull View view, long duration) {
        final boolean visible = true;
        animateFade(view, visible, duration);
    }

    public static void fadeOut(@NonNull View view, long duration) {
        final boolean visible = false;
        animateFade(view, visible, duration);
    }

    private static void animateFade(@NonNull View view, boolean visible, long duration) {
        if (view == null) {
            return;
        }
        // Cancelling first keeps a still-running earlier fade from fighting the new alpha target.
        view.animate().cancel();
        view.clearAnimation();

        // The view is forced visible before either fade; otherwise a view that is GONE would fade
        // in unseen.
        view.setVisibility(View.VISIBLE);
        // Fading in starts from 0 and fading out starts from 1, whatever the current alpha is, so
        // a half-faded view jumps to the start value.
        view.setAlpha(visible ? 0.0f : 1.0f);

        view.animate()
                .setDuration(duration)
                .alpha(visible ? 1.0f : 0.0f)
                .setInterpolator(new AccelerateDecelerateInterpolator())
                .setListener(new VisibilityAnimatorListener(view, visible));
    }

    static final class VisibilityAnimatorListener extends AnimatorListenerAdapter {
        private final View view;
        private final boolean visible;


        public VisibilityAnimatorListener(@NonNull View view, boolean visible) {
            this.view = view;
            this.visible = visible;
        }

        @Override
        public final void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            if (view != null) {
                // Fading in leaves the view VISIBLE, and fading out ends with GONE, not INVISIBLE.
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
