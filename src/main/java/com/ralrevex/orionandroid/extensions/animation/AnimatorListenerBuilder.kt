/*
 * Gathers optional callbacks for an animator's start, end, cancel, repeat and update events and
 * builds one SimpleAnimatorListener that forwards each event to its callback. Setters only store
 * the lambda and replace any earlier one. Dispatch happens in the built object, which reads these
 * fields whenever an event arrives.
 */
package com.ralrevex.orionandroid.extensions.animation

import android.animation.Animator
import android.animation.ValueAnimator

class AnimatorListenerBuilder() {

    private var startCallback: ((Animator) -> Unit)? = null
    private var endCallback: ((Animator) -> Unit)? = null
    private var cancelCallback: ((Animator) -> Unit)? = null
    private var repeatCallback: ((Animator) -> Unit)? = null
    /**
     * Update events carry a ValueAnimator, so this callback takes a narrower parameter type than
     * the other four.
     */
    private var updateCallback: ((ValueAnimator) -> Unit)? = null

    fun onStart(callback: (Animator) -> Unit) {
        startCallback = callback
    }

    fun onEnd(callback: (Animator) -> Unit) {
        endCallback = callback
    }

    fun onCancel(callback: (Animator) -> Unit) {
        cancelCallback = callback
    }

    fun onRepeat(callback: (Animator) -> Unit) {
        repeatCallback = callback
    }

    fun onUpdate(callback: (ValueAnimator) -> Unit) {
        updateCallback = callback
    }

    /**
     * Each call makes a new listener, but all of them read this builder's fields. Changing a
     * callback later therefore changes every listener already built.
     */
    fun build(): SimpleAnimatorListener {
        return object : SimpleAnimatorListener() {
            override fun onAnimationEnd(animator: Animator) {
                endCallback?.invoke(animator)
            }

            override fun onAnimationCancel(animator: Animator) {
                cancelCallback?.invoke(animator)
            }

            override fun onAnimationRepeat(animator: Animator) {
                repeatCallback?.invoke(animator)
            }

            override fun onAnimationStart(animator: Animator) {
                startCallback?.invoke(animator)
            }

            override fun onAnimationUpdate(animator: ValueAnimator) {
                updateCallback?.invoke(animator)
            }

        }
    }
}
