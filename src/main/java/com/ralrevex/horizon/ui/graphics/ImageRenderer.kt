package com.ralrevex.horizon.ui.graphics

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.core.content.ContextCompat
import by.istin.android.xcore.ContextHolder
import com.ralrevex.horizon.ui.R
import java.util.concurrent.Executors
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * Draws the renderings of the app's images on the CPU: alpha masks that fade an image out toward
 * an edge, the backdrop masks of title-card backgrounds, box blur, a darkening overlay, crops and
 * resizes. New bitmaps are returned; the given ones are left as they are.
 */
class ImageRenderer : IImageRenderer {

    private val executor = Executors.newSingleThreadExecutor()
    private val mainHandler = Handler(Looper.getMainLooper())

    override val appServiceKey: String = IImageRenderer.APP_SERVICE_KEY

    /** The image fades from opaque at [direction] % of its width to transparent at [percentage] %; with no range it is unchanged. */
    override fun applyMask(bitmap: Bitmap, mask: Int, direction: Int, percentage: Int): Bitmap {
        if (percentage <= direction) {
            return copy(bitmap)
        }
        val width = bitmap.width.toFloat()
        return fade(bitmap, width * direction / 100f, 0f, width * percentage / 100f, 0f)
    }

    override fun applyMask(bitmap: Bitmap, direction: Int, percentage: Int): Bitmap = applyMask(bitmap, 0, direction, percentage)

    override fun applyBackdropMask(origBitmap: Bitmap, fromTop: Boolean, fromRight: Boolean): Bitmap =
        applyBackdropMask(origBitmap, fromTop, fromRight, origBitmap.height / 3)

    /** The image fades out over [maskHeight] toward the top (or bottom) edge and over a third of its width toward the left (or right) edge. */
    override fun applyBackdropMask(origBitmap: Bitmap, fromTop: Boolean, fromRight: Boolean, maskHeight: Int): Bitmap {
        val width = origBitmap.width.toFloat()
        val height = origBitmap.height.toFloat()
        val vertical = if (fromTop) fade(origBitmap, 0f, maskHeight.toFloat(), 0f, 0f)
        else fade(origBitmap, 0f, height - maskHeight, 0f, height)
        return if (fromRight) fade(vertical, width * 2 / 3, 0f, width, 0f)
        else fade(vertical, width / 3, 0f, 0f, 0f)
    }

    override fun applyMultiLayerMask(origBitmap: Bitmap, fromTop: Boolean, fromRight: Boolean): Bitmap =
        applyBackdropMask(origBitmap, fromTop, fromRight, origBitmap.height / 2)

    /** Scaled down to the screen's width when wider. */
    override fun applyAutoResize(origBitmap: Bitmap): Bitmap = getResizedBitmap(ContextHolder.get(), origBitmap)

    override fun getResizedBitmap(context: Context, image: Bitmap): Bitmap {
        val maxWidth = context.resources.displayMetrics.widthPixels
        if (maxWidth <= 0 || image.width <= maxWidth) {
            return image
        }
        return Bitmap.createScaledBitmap(image, maxWidth, max(1, image.height * maxWidth / image.width), true)
    }

    override fun applyBlurring(origBitmap: Bitmap): Bitmap = applyBlurring(origBitmap, DEFAULT_RADIUS, true)

    override fun applyBlurring(bitmap: Bitmap, factor: Float): Bitmap = applyBlurring(bitmap, DEFAULT_RADIUS * factor, true)

    /** A three-pass box blur of [radius] pixels, on a quarter-size copy when [isDownScaled], returned at the original size. */
    override fun applyBlurring(origBitmap: Bitmap, radius: Float, isDownScaled: Boolean): Bitmap {
        val scale = if (isDownScaled) 4 else 1
        val small = Bitmap.createScaledBitmap(origBitmap, max(1, origBitmap.width / scale), max(1, origBitmap.height / scale), true)
        val width = small.width
        val height = small.height
        val pixels = IntArray(width * height)
        small.getPixels(pixels, 0, width, 0, 0, width, height)
        val r = max(1, (radius / scale).roundToInt())
        repeat(3) {
            boxBlur(pixels, width, height, r, true)
            boxBlur(pixels, width, height, r, false)
        }
        val blurred = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        blurred.setPixels(pixels, 0, width, 0, 0, width, height)
        return Bitmap.createScaledBitmap(blurred, origBitmap.width, origBitmap.height, true)
    }

    override fun applyBlurringAsync(imageView: ImageView, origBitmap: Bitmap) {
        execute { applyBlurring(origBitmap).let { mainHandler.post { imageView.setImageBitmap(it) } } }
    }

    override fun applyBlurringAsync(imageView: ImageView, origBitmap: Bitmap, configId: Int) = applyBlurringAsync(imageView, origBitmap)

    /** Darkened by the app's 40 % darkness colour. */
    override fun applyOverlay(origBitmap: Bitmap): Bitmap {
        val result = copy(origBitmap)
        Canvas(result).drawColor(ContextCompat.getColor(ContextHolder.get(), R.color.DarknessOpacity40))
        return result
    }

    override fun execute(runnable: Runnable) = executor.execute(runnable)

    override fun getBitmap(context: Context, drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable && drawable.bitmap != null) {
            return drawable.bitmap
        }
        val bitmap = Bitmap.createBitmap(max(1, drawable.intrinsicWidth), max(1, drawable.intrinsicHeight), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }

    override fun getBitmap(context: Context, bitmapRid: Int): Bitmap = getBitmap(context, ContextCompat.getDrawable(context, bitmapRid)!!)

    /**
     * The part of the image with the aspect of [resizeWidth] x [resizeHeight], placed at [widthPercent] and
     * [heightPercent] of the space left over, scaled to that size (uncropped when either is not positive).
     */
    override fun applyCrop(bitmap: Bitmap, widthPercent: Float, heightPercent: Float, resizeWidth: Int, resizeHeight: Int): Bitmap {
        if (resizeWidth <= 0 || resizeHeight <= 0) {
            return bitmap
        }
        val scale = max(resizeWidth.toFloat() / bitmap.width, resizeHeight.toFloat() / bitmap.height)
        val cropWidth = min(bitmap.width, (resizeWidth / scale).roundToInt())
        val cropHeight = min(bitmap.height, (resizeHeight / scale).roundToInt())
        val left = ((bitmap.width - cropWidth) * widthPercent).roundToInt()
        val top = ((bitmap.height - cropHeight) * heightPercent).roundToInt()
        val result = Bitmap.createBitmap(resizeWidth, resizeHeight, Bitmap.Config.ARGB_8888)
        Canvas(result).drawBitmap(bitmap, Rect(left, top, left + cropWidth, top + cropHeight),
            Rect(0, 0, resizeWidth, resizeHeight), Paint(Paint.FILTER_BITMAP_FLAG))
        return result
    }

    /** The centre of the image, at most [maxWidth] x [maxHeight]. */
    override fun cropBitmap(bitmap: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap {
        val width = min(bitmap.width, maxWidth)
        val height = min(bitmap.height, maxHeight)
        return Bitmap.createBitmap(bitmap, (bitmap.width - width) / 2, (bitmap.height - height) / 2, width, height)
    }

    private fun copy(bitmap: Bitmap): Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)

    /** A copy whose alpha runs from opaque at (x0, y0) to transparent at (x1, y1) (the reverse when [reversed]). */
    private fun fade(bitmap: Bitmap, x0: Float, y0: Float, x1: Float, y1: Float, reversed: Boolean = false): Bitmap {
        val result = copy(bitmap)
        val paint = Paint()
        val colors = if (reversed) intArrayOf(0x00000000, -0x1000000) else intArrayOf(-0x1000000, 0x00000000)
        paint.shader = LinearGradient(x0, y0, x1, y1, colors[0], colors[1], Shader.TileMode.CLAMP)
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        Canvas(result).drawRect(0f, 0f, result.width.toFloat(), result.height.toFloat(), paint)
        return result
    }

    private fun boxBlur(pixels: IntArray, width: Int, height: Int, radius: Int, horizontal: Boolean) {
        val lines = if (horizontal) height else width
        val length = if (horizontal) width else height
        val line = IntArray(length)
        for (l in 0 until lines) {
            for (i in 0 until length) {
                line[i] = pixels[if (horizontal) l * width + i else i * width + l]
            }
            for (i in 0 until length) {
                var a = 0; var r = 0; var g = 0; var b = 0
                val from = max(0, i - radius)
                val to = min(length - 1, i + radius)
                for (j in from..to) {
                    val c = line[j]
                    a += c ushr 24; r += (c shr 16) and 0xFF; g += (c shr 8) and 0xFF; b += c and 0xFF
                }
                val n = to - from + 1
                pixels[if (horizontal) l * width + i else i * width + l] = (a / n shl 24) or (r / n shl 16) or (g / n shl 8) or (b / n)
            }
        }
    }

    private companion object {
        const val DEFAULT_RADIUS = 24f
    }
}
