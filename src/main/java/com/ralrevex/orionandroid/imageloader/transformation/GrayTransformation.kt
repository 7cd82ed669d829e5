/*
 * Turns a bitmap gray by drawing it through a zero-saturation color matrix onto a same-size bitmap
 * from Glide's pool.
 */
package com.ralrevex.orionandroid.imageloader.transformation

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

class GrayTransformation : BaseBitmapTransformation() {
    override fun equals(other: Any?): Boolean {
        // Every GrayTransformation counts as equal, since it has no settings; id is likewise the
        // bare class name.
        return other != null && (other === this || other is GrayTransformation)
    }

    override val id: String
        get() = GrayTransformation::class.java.name

    override fun transform(bitmapPool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Falls back to ARGB_8888 when the source config is null; outWidth and outHeight are
        // ignored.
        val bitmap = bitmapPool.get(toTransform.width, toTransform.height,toTransform.config ?: Bitmap.Config.ARGB_8888)

        val canvas = Canvas(bitmap)

        val saturation = ColorMatrix().apply {
            // Saturation 0 maps each pixel to its luminance, so red, green and blue all get the
            // same value.
            setSaturation(0f)
        }

        val paint = Paint().apply {
            colorFilter = ColorMatrixColorFilter(saturation)
        }

        // A recycled source cannot be drawn; the pooled bitmap is then returned without the image.
        if (!toTransform.isRecycled) {
            canvas.drawBitmap(toTransform, 0f, 0f, paint)
        }

        return bitmap
    }
}
