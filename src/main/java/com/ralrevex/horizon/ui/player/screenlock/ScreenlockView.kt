/*
 * Implements a player screen lock overlay: while active it takes every touch and lets the user
 * drag an unlock handle, which an inner touch detector tracks. Finishing the drag slides the
 * handle off the left edge and reports onUnlockComplete; releasing early slides it back. lock and
 * unlock flip the active flag, set the activity's orientation and tell the listener. Showing or
 * hiding the view fades it in or out, and fading out also stops the looping swipe hint.
 * initTouchDetector must be called before any touch reaches an active view, because touchDetector
 * is lateinit and reading it unset throws.
 */
package com.ralrevex.horizon.ui.player.screenlock

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Vibrator
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.LinearLayout

import com.ralrevex.horizon.ui.R
import com.ralrevex.horizon.ui.ScreenlockTouchDetector
import com.ralrevex.horizon.ui.base.InflateLinearLayout
import com.ralrevex.orionandroid.extensions.addListener
import com.ralrevex.orionandroid.extensions.gone
import com.ralrevex.orionandroid.extensions.setAnimationListener
import com.ralrevex.orionandroid.extensions.visible
import com.ralrevex.orionandroid.extensions.animation.SimpleAnimatorListener
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig

class ScreenlockView : InflateLinearLayout {

    private lateinit var fadeInAnimation: Animation
    private lateinit var fadeOutAnimation: Animation
    /**
     * Set only by lock and unlock; while false, onTouchEvent lets touches pass through.
     */
    private var active = false
    private lateinit var swipeTipAnimator: Animator
    private lateinit var touchDetector: ScreenlockTouchDetector
    private var actionListener: ActionListener? = null
    /**
     * Holds the last complete or reset slide; touches are ignored while it is running.
     */
    private var activeAnimator: Animator? = null
    /**
     * Last x of the unlock handle, which the swipe hint is drawn relative to.
     */
    private var unlockPosition = 0F
    private var vibrator: Vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator

    override fun getViewLayout(): Int = R.layout.view_screenlock

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * unlockDistance becomes the touchSlop of the detector built on the unlockView image.
     */
    fun initTouchDetector(unlockDistance: Int) {
        touchDetector = TouchDetector(unlockDistance)
    }

    fun isActive(): Boolean {
        return active
    }

    /**
     * The listener gets onInvisible before the flag changes and onVisible after it. The
     * orientation is locked only when the context is an Activity.
     */
    fun lock() {
        actionListener?.onInvisible()
        active = true
        actionListener?.onVisible()

        (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED
        actionListener?.onScreenLock(true)
    }

    override fun onCreateView(pContext: Context, pAttrs: AttributeSet?) {
        orientation = LinearLayout.HORIZONTAL
        setHorizontalGravity(Gravity.END)
        setVerticalGravity(Gravity.CENTER)

        // Swipe hint: the mark slides left from the unlock position while fading in, then fades out
        swipeTipAnimator = AnimatorSet().apply {
            // The mark's x is unlockPosition plus the animated value. With unlockPosition 300 it
            // moves from 300 to 260 while alpha goes from 0 to 1, then from 260 to 220 while alpha
            // goes back to 0, taking 600 ms in all.
            playSequentially(ValueAnimator.ofFloat(0f, -40f).apply {
                duration = 300
                interpolator = DecelerateInterpolator()
                addListener {
                    onUpdate { animator ->
                        findViewById<ImageView>(R.id.swipemarkView).let {
                            it.x = unlockPosition + animator.animatedValue as Float
                            it.alpha = animator.animatedFraction
                        }
                    }
                }
            }, ValueAnimator.ofFloat(-40f, -80f).apply {
                duration = 300
                interpolator = AccelerateInterpolator()
                addListener {
                    onUpdate { animator ->
                        findViewById<ImageView>(R.id.swipemarkView).let {
                            it.x = unlockPosition + animator.animatedValue as Float
                            it.alpha = 1 - animator.animatedFraction
                        }
                    }
                }
            })
        }

        // Plays over 400 ms whenever the view becomes VISIBLE.
        AlphaAnimation(0f, 1f).apply {
            duration = 400
            interpolator = DecelerateInterpolator()
            fadeInAnimation = this
        }

        AlphaAnimation(1f, 0f).apply {
            duration = 400
            interpolator = AccelerateInterpolator()
            // Listeners are removed before cancel because Animator.cancel also fires
            // onAnimationEnd, which would let RepeatAnimatorListener restart the hint.
            setAnimationListener {
                onEnd {
                    swipeTipAnimator.removeAllListeners()
                    swipeTipAnimator.cancel()
                    findViewById<ImageView>(R.id.swipemarkView).gone()
                }
            }
            fadeOutAnimation = this
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Returning false while unlocked lets views below receive the touch. A running slide also
        // blocks new drags.
        if (!active || activeAnimator?.isRunning == true) {
            return false
        }

        touchDetector.onTouchEvent(event)

        // Consuming ACTION_DOWN keeps the rest of the gesture coming to this view.
        return true
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)

        // Visibility can change before the animations are built, and reading them then would
        // throw.
        if (::fadeInAnimation.isInitialized && ::fadeOutAnimation.isInitialized) {
            when (visibility) {
                View.VISIBLE -> startAnimation(fadeInAnimation)
                View.INVISIBLE, View.GONE -> startAnimation(fadeOutAnimation)
                else -> {
                }
            }
        }
    }

    fun setActionListener(listener: ActionListener) {
        this.actionListener = listener
    }

    fun unlock() {
        actionListener?.onInvisible()
        active = false
        actionListener?.onVisible()

        // Only configurations that are not large go back to sensor orientation. On large ones the
        // requested orientation is left as it is.
        if (!HorizonConfig.getInstance().isLarge) {
            (context as? Activity)?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR
        }

        actionListener?.onScreenLock(false)
    }

    interface ActionListener {
        fun onShortTap()

        fun onActionStarted()

        fun onActionEnded()

        fun onVisible()

        fun onInvisible()

        fun onScreenLock(isEnabled: Boolean)

        fun onUnlockComplete()
    }

    /**
     * Starts the given animator again each time it ends, so the swipe hint loops until its
     * listeners are removed.
     */
    inner class RepeatAnimatorListener(private val repeatedAnimator: Animator) : SimpleAnimatorListener() {
        override fun onAnimationEnd(pAnimator: Animator?) {
            repeatedAnimator.start()
        }
    }

    /**
     * Drives the unlockView image; the detector decides which of the callbacks below fire.
     */
    inner class TouchDetector(touchSlop: Int) : ScreenlockTouchDetector(findViewById<ImageView>(R.id.unlockView), touchSlop) {

        /**
         * Listeners are cleared before adding a new repeat listener, so repeated presses don't
         * stack restart listeners. The hint, the action callback and the 10 ms vibration happen
         * only while the view is visible.
         */
        override fun onDown() {
            if (visibility == View.VISIBLE) {
                swipeTipAnimator.run {
                    removeAllListeners()
                    addListener(RepeatAnimatorListener(this))
                    start()
                }
                findViewById<ImageView>(R.id.swipemarkView).visible()
                actionListener?.onActionStarted()
                vibrator.vibrate(10)
            }
        }

        override fun onShortTap() {
            actionListener?.onShortTap()
        }

        /**
         * Updating unlockPosition keeps the hint mark following the finger.
         */
        override fun onMove(viewX: Float) {
            findViewById<ImageView>(R.id.unlockView).x = viewX
            unlockPosition = viewX
        }

        /**
         * Slides the handle from its current x to minus its width, so it ends fully past the left
         * edge. For example, x 120 and width 80 go from 120 to -80 over 500 ms. onUnlockComplete
         * is posted to the next animation frame after the start, and at the end the handle jumps
         * back to its initial x, ready for the next lock.
         */
        override fun onComplete(viewInitialPosition: Float) {
            ValueAnimator.ofFloat(findViewById<ImageView>(R.id.unlockView).x, -findViewById<ImageView>(R.id.unlockView).width.toFloat()).apply {
                duration = 500
                interpolator = DecelerateInterpolator()
                addListener {
                    onStart {
                        activeAnimator = this@apply
                        postOnAnimation {
                            actionListener?.onUnlockComplete()
                        }
                    }
                    onUpdate { animator ->
                        val position = animator.animatedValue as Float
                        findViewById<ImageView>(R.id.unlockView).x = position
                        unlockPosition = position
                    }
                    onEnd {
                        findViewById<ImageView>(R.id.unlockView).x = viewInitialPosition
                        unlockPosition = viewInitialPosition
                    }
                }
            }.start()
        }

        /**
         * Returns the handle to its initial x over 500 ms. Setting activeAnimator makes touches
         * ignored until it finishes.
         */
        override fun onReset(viewInitialPosition: Float) {
            ValueAnimator.ofFloat(findViewById<ImageView>(R.id.unlockView).x, viewInitialPosition).apply {
                duration = 500
                interpolator = AccelerateInterpolator()
                addListener {
                    onStart {
                        activeAnimator = this@apply
                    }
                    onUpdate { animator ->
                        val position = animator.animatedValue as Float
                        findViewById<ImageView>(R.id.unlockView).x = position
                        unlockPosition = position
                    }
                }
            }.start()
        }

        /**
         * Ends the action if the view is visible or still locked, so a release after unlocking
         * while visible still reports onActionEnded.
         */
        override fun onUp() {
            if (visibility == View.VISIBLE || isActive()) {
                actionListener?.onActionEnded()
            }
        }
    }

    companion object
}
