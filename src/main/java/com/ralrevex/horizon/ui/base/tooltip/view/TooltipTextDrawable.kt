/*
 * Draws a tooltip bubble as one cached Path: a rounded rectangle inset from the bounds by padding,
 * with an optional triangular arrow that reaches out to the bounds edge toward an anchor point.
 * Corner radius, arrow ratio, stroke width and colors are read from the theme once, in init.
 * setAnchor stores gravity, padding and anchor. The path is rebuilt in setAnchor and in
 * onBoundsChange, through buildPath, buildArrowPath, adjustArrowPosition and clampPoint. draw only
 * paints that cached path, fill first and stroke on top, so any geometry change has to go through
 * those two entry points.
 */
package com.ralrevex.horizon.ui.base.tooltip.view

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build

import com.ralrevex.horizon.ui.R
import com.ralrevex.horizon.ui.base.tooltip.Tooltip
import com.ralrevex.horizon.ui.base.tooltip.Tooltip.Gravity.BOTTOM
import com.ralrevex.horizon.ui.base.tooltip.Tooltip.Gravity.CENTER
import com.ralrevex.horizon.ui.base.tooltip.Tooltip.Gravity.LEFT
import com.ralrevex.horizon.ui.base.tooltip.Tooltip.Gravity.RIGHT
import com.ralrevex.horizon.ui.base.tooltip.Tooltip.Gravity.TOP
import com.ralrevex.horizon.ui.base.tooltip.impl.TooltipBuilder

public class TooltipTextDrawable(context: Context, builder: TooltipBuilder) : Drawable() {
    /**
     * Null when the themed color is transparent, so draw and setAlpha skip that layer; the same
     * holds for fillPaint.
     */
    private val strokePaint: Paint?
    private val fillPaint: Paint?
    private val path = Path()
    private val pathBounds = RectF()
    private val boundsInset = Rect()
    private val arrowPoint = Point()
    private val cornerRadius: Float
    /**
     * Divides padding to get arrowSize, the arrow's half-width; for example, padding 14 with the
     * default 1.4 gives 10.
     */
    private val arrowRatio: Float

    /**
     * Which side the tooltip sits on relative to the anchor; the arrow goes on the opposite edge,
     * so BOTTOM puts it on the top edge and LEFT puts it on the right edge.
     */
    private var gravity = Tooltip.Gravity.LEFT
    private var arrowGravity = Tooltip.Gravity.CENTER
    /**
     * Arrow position, added to the inset rectangle's left and top when the path is traced; null
     * means a plain rounded rectangle with no arrow.
     */
    private var anchorPoint: Point? = null
    private var padding = 0
    private var arrowSize = 0
    private var arrowPadding = 0

    init {
        // No AttributeSet is passed, so every value comes from the builder's default style
        // attribute and style resource, or from the fallbacks below.
        val array = context.theme.obtainStyledAttributes(null, R.styleable.TooltipLayout, builder.defStyleAttr, builder.defStyleRes)
        cornerRadius = array.getDimensionPixelSize(R.styleable.TooltipLayout_ttlm_cornerRadius, 4).toFloat()
        arrowRatio = array.getFloat(R.styleable.TooltipLayout_ttlm_arrowRatio, 1.4f)
        val strokeWeight = array.getDimensionPixelSize(R.styleable.TooltipLayout_ttlm_strokeWeight, 2)
        val backColor = array.getColor(R.styleable.TooltipLayout_ttlm_backgroundColor, Color.TRANSPARENT)
        val borderColor = array.getColor(R.styleable.TooltipLayout_ttlm_strokeColor, Color.TRANSPARENT)

        // The TypedArray is recycled straight after reading, which is why every value is pulled
        // into a local first.
        array.recycle()
        if (backColor != Color.TRANSPARENT) {
            fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = backColor
                style = Paint.Style.FILL
            }
        } else {
            fillPaint = null
        }
        if (borderColor != Color.TRANSPARENT) {
            strokePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = borderColor
                style = Paint.Style.STROKE
                strokeWidth = strokeWeight.toFloat()
            }
        } else {
            strokePaint = null
        }
    }

    /**
     * Shrinks the bounds by padding on each side; that padding band is the room the arrow tip
     * reaches into, since the tip lies on the outer bounds.
     */
    private fun buildPath(bounds: Rect) {
        val left = bounds.left + padding
        val top = bounds.top + padding
        val right = bounds.right - padding
        val bottom = bounds.bottom - padding

        if (anchorPoint != null) {
            buildArrowPath(bounds, left, top, right, bottom)
        } else {
            pathBounds.set(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
            path.reset()
            path.addRoundRect(pathBounds, cornerRadius, cornerRadius, Path.Direction.CW)
        }
    }

    /**
     * Traces the outline clockwise, starting just right of the top-left corner, and inserts the
     * arrow triangle on the edge that faces the anchor; each corner is a quadratic curve whose
     * control point is the sharp corner itself.
     */
    private fun buildArrowPath(bounds: Rect, left: Int, top: Int, right: Int, bottom: Int) {
        anchorPoint?.also {
            // Runs before clamping, so an anchor outside the edge range is judged on its raw
            // coordinates.
            val needDrawArrow = adjustArrowPosition(left, top, right, bottom, it)
            // Keeps arrowPoint within left..right and top..bottom.
            clampPoint(left, top, right, bottom, arrowPoint)

            path.reset()
            path.moveTo(left + cornerRadius, top.toFloat())

            // The tip goes to bounds.top, one padding above the rectangle, and the base is 2 ×
            // arrowSize wide, centred on the anchor x.
            if (needDrawArrow && gravity === BOTTOM) {
                path.lineTo((left + arrowPoint.x - arrowSize).toFloat(), top.toFloat())
                path.lineTo((left + arrowPoint.x).toFloat(), bounds.top.toFloat())
                path.lineTo((left + arrowPoint.x + arrowSize).toFloat(), top.toFloat())
            }

            path.lineTo(right - cornerRadius, top.toFloat())
            path.quadTo(right.toFloat(), top.toFloat(), right.toFloat(), top + cornerRadius)

            if (needDrawArrow && gravity === LEFT) {
                path.lineTo(right.toFloat(), (top + arrowPoint.y - arrowSize).toFloat())
                path.lineTo(bounds.right.toFloat(), (top + arrowPoint.y).toFloat())
                path.lineTo(right.toFloat(), (top + arrowPoint.y + arrowSize).toFloat())
            }

            path.lineTo(right.toFloat(), bottom - cornerRadius)
            path.quadTo(right.toFloat(), bottom.toFloat(), right - cornerRadius, bottom.toFloat())

            if (needDrawArrow && gravity === TOP) {
                path.lineTo((left + arrowPoint.x + arrowSize).toFloat(), bottom.toFloat())
                path.lineTo((left + arrowPoint.x).toFloat(), bounds.bottom.toFloat())
                path.lineTo((left + arrowPoint.x - arrowSize).toFloat(), bottom.toFloat())
            }

            path.lineTo(left + cornerRadius, bottom.toFloat())
            path.quadTo(left.toFloat(), bottom.toFloat(), left.toFloat(), bottom - cornerRadius)

            if (needDrawArrow && gravity === RIGHT) {
                path.lineTo(left.toFloat(), (top + arrowPoint.y + arrowSize).toFloat())
                path.lineTo(bounds.left.toFloat(), (top + arrowPoint.y).toFloat())
                path.lineTo(left.toFloat(), (top + arrowPoint.y - arrowSize).toFloat())
            }

            path.lineTo(left.toFloat(), top + cornerRadius)
            path.quadTo(left.toFloat(), top.toFloat(), left + cornerRadius, top.toFloat())
        }
    }

    /**
     * Copies the anchor into arrowPoint and, when the anchor lies within the edge range for the
     * current gravity, slides it so the arrow base plus arrowPadding stays clear of the rounded
     * corners. Example for LEFT with top 10, bottom 110, radius 4, arrowSize 10 and arrowPadding
     * 2: inset is 12 and bottomWithInset is 106. An anchor y of 90 gives 10+90+12=112, which is
     * more than 106, so y becomes 106-12-10=84 and the base spans 84..104. The result says whether
     * the arrow is drawn.
     */
    private fun adjustArrowPosition(left: Int, top: Int, right: Int, bottom: Int, anchor: Point): Boolean {
        val bottomWithInset = bottom - cornerRadius
        val topWithInset = top + cornerRadius
        val rightWithInset = right - cornerRadius
        val leftWithInset = left + cornerRadius
        val inset = arrowSize + arrowPadding
        var correctPos = false

        arrowPoint.set(anchor.x, anchor.y)

        // Adjust the position of the triangle for the left and right alignments
        if (gravity === RIGHT || gravity === LEFT) {
            if (top <= arrowPoint.y && bottom >= arrowPoint.y) {
                correctPos = true
                if (top + arrowPoint.y + inset > bottomWithInset) {
                    arrowPoint.y = (bottomWithInset - inset - top).toInt()
                } else if (top + arrowPoint.y - inset < topWithInset) {
                    arrowPoint.y = (topWithInset + inset - top).toInt()
                }
            }
        } else if (left <= arrowPoint.x && right >= arrowPoint.x) {
            correctPos = true
            if (left + arrowPoint.x + inset > rightWithInset) {
                arrowPoint.x = (rightWithInset - inset - left).toInt()
            } else if (left + arrowPoint.x - inset < leftWithInset) {
                arrowPoint.x = (leftWithInset + inset - left).toInt()
            }
        }

        // An anchor outside the range still gets an arrow when arrowGravity is anything other than
        // CENTER.
        if (!correctPos && arrowGravity !== CENTER) {
            correctPos = true
        }

        return correctPos
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    override fun getOutline(outline: Outline) {
        copyBounds(boundsInset)
        boundsInset.inset(padding, padding)
        outline.setRoundRect(boundsInset, cornerRadius)
        // Any translucency sets the outline alpha to zero, which drops the shadow.
        if (alpha < 0xFF) {
            outline.alpha = 0F
        }
    }

    override fun draw(canvas: Canvas) {
        fillPaint?.also { canvas.drawPath(path, it) }
        strokePaint?.also { canvas.drawPath(path, it) }
    }

    /**
     * Reports only the fill alpha; with no fill paint it returns 0, even when a stroke is drawn.
     */
    override fun getAlpha(): Int = fillPaint?.alpha ?: 0

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        buildPath(bounds)
    }

    override fun setAlpha(alpha: Int) {
        fillPaint?.alpha = alpha
        strokePaint?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // Do nothing
    }

    /**
     * Only gravity, padding and anchor are compared, so a call that changes only arrowGravity or
     * arrowPadding keeps the stored values. The anchor is copied, so later changes to the caller's
     * Point do not move the arrow. With empty bounds the path waits for onBoundsChange.
     */
    fun setAnchor(gravity: Tooltip.Gravity, padding: Int = 0, anchor: Point? = null, arrowGravity: Tooltip.Gravity = CENTER, arrowPadding: Int = 0) {
        if (gravity !== this.gravity || padding != this.padding || !isSameAnchor(anchorPoint, anchor)) {
            this.gravity = gravity
            this.padding = padding
            this.arrowSize = (padding / arrowRatio).toInt()
            this.arrowGravity = arrowGravity
            this.arrowPadding = arrowPadding
            this.anchorPoint = anchor?.let { Point(it) }

            val bounds = bounds
            if (!bounds.isEmpty) {
                buildPath(getBounds())
                invalidateSelf()
            }
        }
    }

    companion object {
        /**
         * True when both are null, or when both are equal points.
         */
        private fun isSameAnchor(anchor: Point?, actual: Point?): Boolean =
                anchor?.run { this == actual } ?: (actual == null)

        /**
         * Clamps in place, y to top..bottom and x to left..right; for example, y 5 with top 10
         * becomes 10.
         */
        private fun clampPoint(left: Int, top: Int, right: Int, bottom: Int, point: Point) {
            if (point.y < top) {
                point.y = top
            } else if (point.y > bottom) {
                point.y = bottom
            }

            if (point.x < left) {
                point.x = left
            }

            if (point.x > right) {
                point.x = right
            }
        }
    }
}
