package com.ralrevex.orionandroid.extensions.animation

import android.view.animation.Animation

/**
 * A view animation listener that ignores every event; subclasses override the ones they need.
 */
open class SimpleAnimationListener : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
    }

    override fun onAnimationRepeat(animation: Animation) {
    }
}
