/*
 * Stores x and y scale factors, each defaulting to 1, and writes them to a view's scaleX and
 * scaleY.
 */
package com.ralrevex.orionandroid.extensions.animation

import android.view.View

data class Scale(val x: Float = 1f, val y: Float = 1f) {
    fun apply(view: View) {
        view.scaleX = x
        view.scaleY = y
    }

    /**
     * Float division turns a zero factor into Infinity, so Scale(0f, 2f) inverts to
     * Scale(Infinity, 0.5).
     */
    fun invert(): Scale {
        return Scale(1f / x, 1f / y)
    }

    override fun toString(): String {
        return "Scale(x=$x, y=$y)"
    }
}
