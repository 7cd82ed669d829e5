/*
 * Collects optional callbacks for a view Animation's start, end and repeat events and wraps them
 * in one AnimationListener. Each setter only stores its lambda and replaces any earlier one, so
 * each event keeps at most one callback.
 */
package com.ralrevex.orionandroid.extensions.animation

import android.view.animation.Animation

class AnimationListenerBuilder() {

    private var startCallback: ((Animation) -> Unit)? = null
    private var endCallback: ((Animation) -> Unit)? = null
    private var repeatCallback: ((Animation) -> Unit)? = null

    fun onStart(callback: (Animation) -> Unit) {
        startCallback = callback
    }

    fun onEnd(callback: (Animation) -> Unit) {
        endCallback = callback
    }

    fun onRepeat(callback: (Animation) -> Unit) {
        repeatCallback = callback
    }

    /**
     * The returned listener reads the builder's fields each time an event fires, not at build
     * time. A callback set after build still takes effect, and an unset one makes that event do
     * nothing.
     */
    fun build(): Animation.AnimationListener {
        return object : Animation.AnimationListener {

            override fun onAnimationRepeat(animation: Animation) {
                repeatCallback?.invoke(animation)
            }

            override fun onAnimationEnd(animation: Animation) {
                endCallback?.invoke(animation)
            }

            override fun onAnimationStart(animation: Animation) {
                startCallback?.invoke(animation)
            }
        }
    }
}
