/*
 * Helpers for views: run code once after layout, report the display cutout's safe insets, compare
 * sizes, change visibility only when it differs, and run code on the main thread.
 */
@file:JvmName("ViewKt")

package com.ralrevex.orionandroid.extensions

import android.view.View
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import com.ralrevex.orionandroid.extensions.animation.Scale

inline fun <T : View> T.afterMeasured(crossinline f: T.() -> Unit) {
    viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
            // The listener removes itself first, so f runs on the first global layout only. The
            // isAlive check avoids removing from a dead observer, which throws.
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            f()
        }
    })
}

inline fun View.calculateSafeInsetDisplayValues(crossinline safeInsets: (left: Int, top: Int, right: Int, bottom: Int) -> Unit) {
    ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
        val displayCutout = insets.displayCutout
        val left = displayCutout?.safeInsetLeft ?: 0
        val top = displayCutout?.safeInsetTop ?: 0
        val right = displayCutout?.safeInsetRight ?: 0
        val bottom = displayCutout?.safeInsetBottom ?: 0
        safeInsets(left, top, right, bottom)
        // A missing cutout reports zero on every side. The insets are returned unconsumed.
        insets
    }
}

/**
 * Gives the ratio of the other view's size to this one's. For example, 200 px over 100 px wide
 * gives x = 2.0. A zero-sized receiver yields Infinity or NaN.
 */
fun View.calculateScaleDiff(view: View): Scale {
    return Scale(
            x = view.width.toFloat() / this.width,
            y = view.height.toFloat() / this.height
    )
}

inline fun View.gone() {
    // Visibility is written only when it changes. invisible and visible work the same way.
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

inline fun View.invisible() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

inline fun <T : View> T.postOnUI(crossinline block: () -> Unit) {
    // On the main thread, block runs at once. On any other thread, it is posted to the view's
    // queue and runs later.
    if (Thread.currentThread().isMain()) {
        block()
    } else {
        post(object : Runnable {
            override fun run() {
                block()
            }
        })
    }
}

inline fun View.visible() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

/**
 * The colour of the resource in the view's context.
 */
fun View.getColorCompat(@androidx.annotation.ColorRes colorId: Int): Int = context.getColorCompat(colorId)
