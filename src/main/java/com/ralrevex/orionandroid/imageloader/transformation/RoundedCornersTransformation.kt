/*
 * Clips a bitmap to a rounded rectangle by painting a bitmap shader of the source into a pooled
 * bitmap of the same size.
 */
package com.ralrevex.orionandroid.imageloader.transformation

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool

internal class RoundedCornersTransformation(private val radius: Int) : BaseBitmapTransformation() {
    override fun equals(other: Any?): Boolean {
        return other != null && (other === this || other is RoundedCornersTransformation) && (other as RoundedCornersTransformation?)!!.radius == radius
    }

    /**
     * The radius is part of the id, so each radius gets a distinct id, matching equals.
     */
    override val id: String
        get() = RoundedCornersTransformation::class.java.name + radius

    override fun transform(bitmapPool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        // ARGB_8888 is forced so the cut corners can stay transparent; Glide's get() returns an
        // erased bitmap, so nothing shows outside the shape.
        val out = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)

        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
        // The same radius serves for x and y. Example: a 100x60 bitmap with radius 10 keeps the
        // whole image except a 10-pixel quarter-circle cut at each corner.
        canvas.drawRoundRect(rectF, radius.toFloat(), radius.toFloat(), paint)
        return out
    }
}
