package com.ralrevex.orionandroid.actionmenu.view.slides

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.MotionEvent
import android.view.View

/**
 * Lets the action menu be dragged down by its header ([headerView] receives the touches): the
 * content and the actions follow the finger, and on release the listener gets how far (0 to 1 of the content's height) it was
 * dragged, to dismiss it or put it back.
 */
class ActionsMenuSlideAnimator(
        private val rootView: View,
        private val contentContainerView: View,
        private val headerView: View,
        private val actionsView: View
) {

    private var startRawY = Float.NaN
    private var originY = 0f
    private var releasedListener: ((Float) -> Unit)? = null
    private val duration = rootView.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

    fun setSlideReleasedListener(listener: (Float) -> Unit) {
        releasedListener = listener
    }

    /** Follows one touch event of a drag on the header. */
    fun slide(event: MotionEvent) {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startRawY = event.rawY
                originY = contentContainerView.translationY
            }
            MotionEvent.ACTION_MOVE -> {
                if (startRawY.isNaN()) {
                    startRawY = event.rawY
                }
                // Only downwards: the menu cannot be pulled above its place.
                moveTo(originY + maxOf(0f, event.rawY - startRawY))
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                startRawY = Float.NaN
                releasedListener?.invoke(progress())
            }
        }
    }

    fun isViewsMoved(): Boolean = contentContainerView.translationY != originY

    fun slideToDismiss(event: MotionEvent, onEnd: () -> Unit) {
        animateTo(rootView.height.toFloat(), onEnd)
    }

    fun slideToOrigin(event: MotionEvent, onEnd: () -> Unit) {
        animateTo(originY, onEnd)
    }

    /** The next drag starts from where the views are then, for example after the actions changed. */
    fun requestOriginPointsRecalculation() {
        if (startRawY.isNaN()) {
            originY = contentContainerView.translationY
        }
    }

    /** Moves the actions out below the screen. */
    fun slideToBottom() {
        actionsView.animate().translationY(rootView.height.toFloat()).setDuration(duration).start()
    }

    /** Brings the actions up from below the screen. */
    fun slideToTop() {
        actionsView.translationY = rootView.height.toFloat()
        actionsView.animate().translationY(0f).setDuration(duration).start()
    }

    private fun progress(): Float {
        val height = contentContainerView.height
        return if (height > 0) (contentContainerView.translationY - originY) / height else 0f
    }

    private fun moveTo(y: Float) {
        contentContainerView.translationY = y
    }

    private fun animateTo(y: Float, onEnd: () -> Unit) {
        contentContainerView.animate()
                .translationY(y)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        contentContainerView.animate().setListener(null)
                        onEnd()
                    }
                })
                .start()
    }
}
