package com.ralrevex.orionandroid.extensions.animation

import android.transition.Transition

/**
 * A transition listener that ignores every event; subclasses override the ones they need.
 */
open class SimpleTransitionListener : Transition.TransitionListener {

    override fun onTransitionStart(transition: Transition) {
    }

    override fun onTransitionEnd(transition: Transition) {
    }

    override fun onTransitionCancel(transition: Transition) {
    }

    override fun onTransitionPause(transition: Transition) {
    }

    override fun onTransitionResume(transition: Transition) {
    }
}
