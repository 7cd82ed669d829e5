/*
 * Draws a filled badge from a path built once in the constructor. TOP gives a small square ending
 * in a downward point, while LEFT and RIGHT give a rectangle holding a capitalised label with a
 * point on that side. Sizes come from the arrow dimension resources and the label's measured
 * width. draw fills the path and writes the label for the two side shapes.
 */
package com.ralrevex.horizon.ui.epg;

import static com.ralrevex.horizon.ui.epg.EpgGridBadgeDirection.LEFT;
import static com.ralrevex.horizon.ui.epg.EpgGridBadgeDirection.RIGHT;
import static com.ralrevex.horizon.ui.epg.EpgGridBadgeDirection.TOP;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.ralrevex.horizon.ui.R;

public class EpgGridBadge extends ColorDrawable {
    private final int arrowWidth;
    private final int arrowHalfWidth;
    private final int badgeDirection;
    private final String labelText;
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textOffset;
    private int labelAreaWidth;
    private Path badgePath;

    public EpgGridBadge(Context context, @ColorInt int color, @EpgGridBadgeDirection int badgeDirection) {
        super();

        this.badgeDirection = badgeDirection;

        Resources resources = context.getResources();
        textOffset = resources.getDimensionPixelOffset(R.dimen.tooltip_arrow_width_offset);
        arrowWidth = resources.getDimensionPixelSize(R.dimen.tooltip_arrow_width);
        arrowHalfWidth = arrowWidth / 2;

        String backToLive = context.getString(R.string.EPG_NOW).toLowerCase();
        // Lower-cases the string, then capitalises the first character, e.g. "ON AIR" becomes "On
        // air". The resource must not be empty, or charAt(0) throws.
        labelText = Character.toUpperCase(backToLive.charAt(0)) + backToLive.substring(1);

        fillPaint.setColor(color);

        textPaint.setColor(ContextCompat.getColor(context, R.color.Darkness));
        textPaint.setTypeface(ResourcesCompat.getFont(context, R.font.interstate_pro_light));

        float density = resources.getDisplayMetrics().density;
        // 13 scaled by density, e.g. 26 px on a density-2 screen.
        textPaint.setTextSize(13 * density);

        if (this.badgeDirection == LEFT || this.badgeDirection == RIGHT) {
            Rect textBounds = new Rect();
            textPaint.getTextBounds(labelText,
                    0, labelText.length(), textBounds);
            // Only the side shapes measure the label, and for TOP this width stays 0. E.g. a 50 px
            // label with an offset of 6 gives 56.
            labelAreaWidth = textBounds.width() + textOffset;
        }

        final int shape = this.badgeDirection;

        badgePath = new Path();
        if (shape == TOP) {
            // square with its bottom side pointing down
            badgePath.moveTo(0, 0);
            // With arrowWidth 20 the corners are (0,0), (0,10), (10,20), (20,10) and (20,0),
            // putting the point at the bottom centre.
            badgePath.lineTo(0, arrowHalfWidth);
            badgePath.lineTo(arrowHalfWidth, arrowWidth);
            badgePath.lineTo(arrowWidth, arrowHalfWidth);
            badgePath.lineTo(arrowWidth, 0);
            badgePath.lineTo(0, 0);
        } else if (shape == LEFT) {
            // label area with the arrow on its left side
            badgePath.moveTo(0, arrowHalfWidth);
            badgePath.lineTo(arrowHalfWidth, 0);
            badgePath.lineTo(arrowHalfWidth + labelAreaWidth, 0);
            badgePath.lineTo(arrowHalfWidth + labelAreaWidth, arrowWidth);
            badgePath.lineTo(arrowHalfWidth, arrowWidth);
            badgePath.lineTo(0, arrowHalfWidth);
        } else if (shape == RIGHT) {
            // label area with the arrow on its right side
            badgePath.moveTo(0, 0);
            badgePath.lineTo(labelAreaWidth, 0);
            // The rectangle spans x = 0 to the label area, and the point sticks out half the arrow
            // width beyond it.
            badgePath.lineTo(labelAreaWidth + arrowHalfWidth, arrowHalfWidth);
            badgePath.lineTo(labelAreaWidth, arrowWidth);
            badgePath.lineTo(0, arrowWidth);
            badgePath.lineTo(0, 0);
        }
        badgePath.close();

        // The bounds are square for every direction, while getIntrinsicWidth reports the wider
        // side shapes.
        setBounds(0, 0, arrowWidth, arrowWidth);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(badgePath, fillPaint);

        if (badgeDirection == RIGHT) {
            // The baseline sits at three quarters of the canvas height, not of the drawable
            // bounds.
            canvas.drawText(labelText, arrowWidth - textOffset, canvas.getHeight() * 0.75f, textPaint);
        } else if (badgeDirection == LEFT) {
            canvas.drawText(labelText, textOffset, canvas.getHeight() * 0.75f, textPaint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        return arrowWidth;
    }

    @Override
    public int getIntrinsicWidth() {
        // With arrowWidth 20 and a label area of 56, LEFT gives 76, RIGHT 66 and TOP 20.
        if (badgeDirection == LEFT) {
            return arrowWidth + labelAreaWidth;
        }
        if (badgeDirection == RIGHT) {
            return labelAreaWidth + arrowHalfWidth;
        }
        return arrowWidth;
    }
}
