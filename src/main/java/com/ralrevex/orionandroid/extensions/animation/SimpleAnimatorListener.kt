package com.ralrevex.orionandroid.extensions.animation

import android.animation.Animator
import android.animation.ValueAnimator

/**
 * An animator and update listener that ignores every event; subclasses override the ones they need.
 */
open class SimpleAnimatorListener : Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationStart(animator: Animator) {
    }

    override fun onAnimationEnd(animator: Animator) {
    }

    override fun onAnimationCancel(animator: Animator) {
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationUpdate(animator: ValueAnimator) {
    }
}
