/*
 * Converts a drawable to a bitmap at its intrinsic size, or 1x1 when either side is zero or
 * negative.
 */
package com.ralrevex.orionandroid.extensions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

fun Drawable.toBitmap(): Bitmap {
    val bitmap = if (intrinsicWidth <= 0 || intrinsicHeight <= 0) {
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
    } else {
        Bitmap.createBitmap(intrinsicWidth, intrinsicHeight, Bitmap.Config.ARGB_8888)
    }

    if (this is BitmapDrawable) {
        return this.bitmap ?: bitmap
    }

    return bitmap.apply {
        val canvas = Canvas(this)
        // Bounds are set to the whole bitmap so the drawable fills it, and they stay changed after
        // return.
        setBounds(0, 0, canvas.width, canvas.height)
        draw(canvas)
    }
}
