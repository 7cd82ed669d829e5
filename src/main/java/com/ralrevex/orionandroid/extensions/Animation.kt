package com.ralrevex.orionandroid.extensions

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.ViewPropertyAnimator
import android.view.animation.Animation
import com.airbnb.lottie.LottieAnimationView
import com.ralrevex.orionandroid.extensions.animation.AnimationListenerBuilder
import com.ralrevex.orionandroid.extensions.animation.AnimatorListenerBuilder
import com.ralrevex.orionandroid.extensions.animation.SimpleAnimatorListener

/**
 * Adds one listener built from the callbacks that the block sets (onStart, onEnd, onUpdate…);
 * the same listener also gets the animator's update events.
 */
fun ValueAnimator.addListener(block: AnimatorListenerBuilder.() -> Unit) {
    val listener = AnimatorListenerBuilder().apply(block).build()
    addListener(listener)
    addUpdateListener(listener)
}

fun Animation.setAnimationListener(block: AnimationListenerBuilder.() -> Unit) {
    setAnimationListener(AnimationListenerBuilder().apply(block).build())
}

/**
 * Runs callback once the animation ends; the animators' other events are ignored. The view
 * animator's form returns the animator, so that it can be started in the same chain.
 */
fun Animator.setAnimationEndCallback(callback: () -> Unit) {
    addListener(endListener(callback))
}

fun ViewPropertyAnimator.setAnimationEndCallback(callback: () -> Unit): ViewPropertyAnimator =
    setListener(endListener(callback))

fun LottieAnimationView.setAnimationEndCallback(callback: () -> Unit) {
    addAnimatorListener(endListener(callback))
}

private fun endListener(callback: () -> Unit) = object : SimpleAnimatorListener() {
    override fun onAnimationEnd(animator: Animator) {
        callback()
    }
}
