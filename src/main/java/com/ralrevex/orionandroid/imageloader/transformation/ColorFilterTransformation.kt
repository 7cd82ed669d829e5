/*
 * Tints a bitmap with one color and returns a new bitmap of the same size taken from Glide's pool.
 */
package com.ralrevex.orionandroid.imageloader.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

class ColorFilterTransformation(private val colorInt: Int) : BaseBitmapTransformation() {
    /**
     * Appending colorInt gives each color its own id, matching equals.
     */
    override val id: String
        get() = ColorFilterTransformation::class.java.name + colorInt

    override fun transform(bitmapPool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Bitmap.config can be null, so ARGB_8888 is the fallback; outWidth and outHeight are not
        // used.
        val result = bitmapPool.get(toTransform.width, toTransform.height, toTransform.config ?: Bitmap.Config.ARGB_8888)

        Canvas(result).apply {
            val paint = Paint().apply {
                isAntiAlias = true
                // With SRC_ATOP the filter color is drawn only where the source pixel has alpha,
                // so an opaque colorInt recolors the image while its shape and transparency stay.
                colorFilter = PorterDuffColorFilter(colorInt, PorterDuff.Mode.SRC_ATOP)
            }
            drawBitmap(toTransform, 0f, 0f, paint)
        }

        return result
    }

    override fun equals(other: Any?) = other is ColorFilterTransformation && other.colorInt == colorInt
}
