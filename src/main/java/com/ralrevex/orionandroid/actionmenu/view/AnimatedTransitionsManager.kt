package com.ralrevex.orionandroid.actionmenu.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.view.View

/**
 * The enter and exit animations of the action menu: the poster grows out of the tile that was
 * long pressed while the background and the header fade in, and shrinks back into it on exit.
 */
class AnimatedTransitionsManager(context: Context) {

    private val duration = context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()

    /**
     * Starts the poster at the anchor's place and size and moves it to its own; the other views
     * fade in.
     */
    fun transitionIn(blurView: View, headerView: View, metadataView: View, anchorView: View, posterContainerView: View) {
        fadeIn(blurView)
        fadeIn(headerView)
        fadeIn(metadataView)
        posterContainerView.post {
            applyAnchorOffset(anchorView, posterContainerView)
            posterContainerView.animate()
                    .translationX(0f)
                    .translationY(0f)
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(duration)
                    .setListener(null)
                    .start()
        }
    }

    /** Shows a view that was hidden, fading it in. */
    fun show(view: View) {
        if (view.visibility != View.VISIBLE) {
            fadeIn(view)
        }
    }

    /**
     * Moves the poster back into the anchor and fades it out; [callback] hears the start and the
     * end.
     */
    fun transitionOut(anchorView: View, posterContainerView: View, callback: TransitionCallback) {
        callback.onTransitionStart()
        val offset = anchorOffset(anchorView, posterContainerView)
        posterContainerView.animate()
                .translationX(offset[0])
                .translationY(offset[1])
                .scaleX(offset[2])
                .scaleY(offset[3])
                .alpha(0f)
                .setDuration(duration)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        posterContainerView.animate().setListener(null)
                        callback.onTransitionEnd()
                    }
                })
                .start()
    }

    private fun fadeIn(view: View) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(duration).setListener(null).start()
    }

    private fun applyAnchorOffset(anchorView: View, posterContainerView: View) {
        val offset = anchorOffset(anchorView, posterContainerView)
        posterContainerView.translationX = offset[0]
        posterContainerView.translationY = offset[1]
        posterContainerView.scaleX = offset[2]
        posterContainerView.scaleY = offset[3]
    }

    /**
     * The translation and scale that lay the poster over the anchor: [x, y, scaleX, scaleY].
     */
    private fun anchorOffset(anchorView: View, posterContainerView: View): FloatArray {
        val anchorLocation = IntArray(2)
        val posterLocation = IntArray(2)
        anchorView.getLocationOnScreen(anchorLocation)
        posterContainerView.getLocationOnScreen(posterLocation)
        val scaleX = if (posterContainerView.width > 0) anchorView.width.toFloat() / posterContainerView.width else 1f
        val scaleY = if (posterContainerView.height > 0) anchorView.height.toFloat() / posterContainerView.height else 1f
        // Scaling is around the view's centre, so centres are compared.
        val dx = (anchorLocation[0] + anchorView.width / 2f) - (posterLocation[0] - posterContainerView.translationX + posterContainerView.width / 2f)
        val dy = (anchorLocation[1] + anchorView.height / 2f) - (posterLocation[1] - posterContainerView.translationY + posterContainerView.height / 2f)
        return floatArrayOf(dx, dy, scaleX, scaleY)
    }

    interface TransitionCallback {
        fun onTransitionStart()

        fun onTransitionEnd()
    }
}
