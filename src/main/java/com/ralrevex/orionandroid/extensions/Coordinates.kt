/*
 * Point forms of the platform's location calls, measured from the screen or from the view's
 * window.
 */
package com.ralrevex.orionandroid.extensions

import android.graphics.Point
import android.view.View

fun View.getLocationOnScreen(): Point {
    val location = IntArray(2)
    getLocationOnScreen(location)
    return Point(location[0], location[1])
}

fun View.getLocationInWindow(): Point {
    val location = IntArray(2)
    getLocationInWindow(location)
    return Point(location[0], location[1])
}
