/*
 * Draws a solid triangle in one colour, pointing start, up, end or down according to a Gravity
 * constant. The path is rebuilt on every bounds change and built on first draw if no bounds change
 * came first. draw paints only that path, in place of ColorDrawable's own fill.
 */
package com.ralrevex.horizon.ui.tooltip;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;

import androidx.annotation.ColorInt;

public class ArrowDrawable extends ColorDrawable {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int arrowDirection;
    private Path path;

    ArrowDrawable(@ColorInt int color, int arrowDirection) {
        this.arrowDirection = arrowDirection;
        paint.setColor(color);
    }

    /**
     * Coordinates run from 0,0 to the bounds' width and height and ignore the bounds' left and
     * top. For Gravity.TOP with 20 by 10 bounds, the path runs 0,10 to 10,0 to 20,10. Halves use
     * integer division, so a width of 21 still puts the tip at 10. A direction that matches no
     * branch leaves an empty path, and nothing is drawn.
     */
    private synchronized void updatePath(Rect bounds) {
        path = new Path();

        if (arrowDirection == Gravity.START) {
            path.moveTo(bounds.width(), bounds.height());
            path.lineTo(0, bounds.height() / 2);
            path.lineTo(bounds.width(), 0);
            path.lineTo(bounds.width(), bounds.height());
        } else if (arrowDirection == Gravity.TOP) {
            path.moveTo(0, bounds.height());
            path.lineTo(bounds.width() / 2, 0);
            path.lineTo(bounds.width(), bounds.height());
            path.lineTo(0, bounds.height());
        } else if (arrowDirection == Gravity.END) {
            path.moveTo(0, 0);
            path.lineTo(bounds.width(), bounds.height() / 2);
            path.lineTo(0, bounds.height());
            path.lineTo(0, 0);
        } else if (arrowDirection == Gravity.BOTTOM) {
            path.moveTo(0, 0);
            path.lineTo(bounds.width() / 2, bounds.height());
            path.lineTo(bounds.width() , 0);
            path.lineTo(0, 0);
        }

        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        if(path == null) {
            updatePath(getBounds());
        }
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        updatePath(bounds);
    }
}
