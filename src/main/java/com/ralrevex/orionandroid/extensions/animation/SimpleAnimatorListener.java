package com.ralrevex.orionandroid.extensions.animation;

import android.animation.Animator;
import android.animation.ValueAnimator;

/**
 * An animator and update listener that ignores every event; subclasses override the ones they
 * need. It is Java, so that Kotlin subclasses may take the animator as nullable or not.
 */
public class SimpleAnimatorListener implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    @Override
    public void onAnimationStart(Animator animator) {
    }

    @Override
    public void onAnimationEnd(Animator animator) {
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
    }
}
