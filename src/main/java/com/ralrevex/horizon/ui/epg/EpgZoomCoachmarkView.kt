/*
 * Shows a pinch-to-zoom hint for the programme guide in stages and then fades itself out. show()
 * fades in the gradient, then slides the title up and plays both touch animations. Each frame of
 * the bottom animation is passed to pinchListener, and the end of the upper animation runs hide().
 * In overlay mode the view is added hidden to the window manager, and hideListener removes it
 * again once hide() finishes. titleViewTranslation is read in onCreateView and used both for the
 * title's starting offset and for its exit movement.
 */
package com.ralrevex.horizon.ui.epg

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PixelFormat
import android.util.AttributeSet
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.airbnb.lottie.LottieAnimationView
import com.ralrevex.horizon.ui.R
import com.ralrevex.horizon.ui.graphics.views.GradientView
import com.ralrevex.orionandroid.extensions.setAnimationEndCallback
import com.ralrevex.orionandroid.extensions.windowManager
import com.ralrevex.orionandroid.utils.UiUtil
import com.ralrevex.ui.base.InflateFrameLayout

class EpgZoomCoachmarkView(context: Context?,
                           attrs: AttributeSet?,
                           defStyle: Int,
                           private val overlay: Boolean = false) : InflateFrameLayout(context, attrs, defStyle) {
    /**
     * Pixel offset from a dimen resource: the title starts this far down and returns there while
     * hiding.
     */
    private var titleViewTranslation = 0f
    var pinchListener: ((Float) -> Unit)? = null
    /**
     * Stays null unless the overlay constructor sets it, so a hide in normal mode has no end
     * action.
     */
    private var hideListener: ((EpgZoomCoachmarkView) -> Unit)? = null

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    // In overlay mode the view adds itself to the window manager and removes itself once hidden
    constructor(context: Context?, overlay: Boolean = false) : this(context, null, 0, overlay) {
        if (overlay) {
            val param = WindowManager.LayoutParams()
            param.format = PixelFormat.TRANSLUCENT
            param.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW
            hideListener = { view ->
                if (view.isAttachedToWindow) {
                    context?.windowManager?.removeView(view)
                }
            }
            // Kept GONE after being added so nothing appears until show() makes it VISIBLE.
            UiUtil.setVisibility(this, View.GONE)
            context?.windowManager?.addView(this, param)
        }
    }

    private fun hide() {
        // Alpha runs from 1 to 0 over 200 ms. At alpha 0.25 the title sits at 0.75 ×
        // titleViewTranslation, sliding down as it fades.
        ValueAnimator.ofFloat(1f, 0f).setDuration(200).apply {
            addUpdateListener { animation ->
                val alpha = animation.animatedValue as Float
                findViewById<GradientView>(R.id.gradientView).alpha = alpha
                findViewById<LottieAnimationView>(R.id.upperTouchView).alpha = alpha
                findViewById<LottieAnimationView>(R.id.bottomTouchView).alpha = alpha
                findViewById<TextView>(R.id.titleView).alpha = alpha
                findViewById<TextView>(R.id.titleView).translationY = (1 - alpha) * titleViewTranslation
            }
            setAnimationEndCallback {
                hideListener?.let {
                    it(this@EpgZoomCoachmarkView)
                }
            }
        }.start()
    }

    override fun getViewLayout(): Int = R.layout.view_epg_zoom_coachmark

    private var attached: Boolean = false
    /**
     * From KitKat on the framework answer is used. Older releases rely on the flag kept by
     * onAttachedToWindow and onDetachedFromWindow, which guards removeView in hideListener.
     */
    override fun isAttachedToWindow(): Boolean {
        val attachedToWindow = super.isAttachedToWindow()
        return if (UiUtil.hasKitKat()) attachedToWindow else attached
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
    }

    override fun onCreateView(pContext: Context?, pAttrs: AttributeSet?) {
        // The !! throws if the view has no context.
        context?.resources!!.getDimensionPixelSize(R.dimen.coachmark_epg_title_translation).also {
            titleViewTranslation = it.toFloat()
        }
        findViewById<TextView>(R.id.titleView).let {
            TextViewCompat.setAutoSizeTextTypeWithDefaults(it, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM)
            UiUtil.setAlpha(it, 0f)
            it.translationY = titleViewTranslation
        }
        findViewById<GradientView>(R.id.gradientView).let {
           UiUtil.setAlpha(it, 0f)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attached = false
    }

    fun show() {
        // Only overlay views were hidden at construction, so only they need making visible.
        if (overlay) {
            UiUtil.setVisibility(this, View.VISIBLE)
        }
        findViewById<GradientView>(R.id.gradientView).let {
            // The gradient waits 1000 ms and then fades in over 400 ms. The rest of the sequence
            // starts only when this ends.
            it.animate().alpha(1f).setStartDelay(1000).setDuration(400)
        }.setAnimationEndCallback {
            findViewById<TextView>(R.id.titleView).let {
                it.animate().alpha(1f).translationY(0f).setDuration(400).start()
            }
            findViewById<LottieAnimationView>(R.id.upperTouchView).playAnimation()
            findViewById<LottieAnimationView>(R.id.bottomTouchView).playAnimation()
            findViewById<LottieAnimationView>(R.id.upperTouchView).let {
                // When the upper animation completes, the whole coachmark fades out.
                it.setAnimationEndCallback {
                    hide()
                }
            }
            // Forwards each frame's progress of the bottom animation, letting callers drive a
            // matching zoom.
            findViewById<LottieAnimationView>(R.id.bottomTouchView).addAnimatorUpdateListener {
                pinchListener?.let { listener ->
                    listener(it.animatedValue as Float)
                }
            }
        }.start()
    }

    companion object
}
