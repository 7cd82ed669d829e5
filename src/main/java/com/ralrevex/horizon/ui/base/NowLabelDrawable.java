/*
 * Draws a fixed label from a string resource as centred text on a rounded-rectangle background.
 * The constructor converts every size from display metrics once (12sp text, 7dp total horizontal
 * padding, 2dp corners). It then measures the text to fix the intrinsic width and height, and draw
 * only reads those stored values and the current bounds. Alpha and colour filter changes reach
 * only the text paint, never the background.
 */
package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.ralrevex.horizon.ui.R;

public class NowLabelDrawable extends Drawable {

    @NonNull
    private final CharSequence text;
    private final Paint textPaint;
    private final Paint backgroundPaint;
    private final float cornerRadius;
    private final int width;
    private final int height;

    public NowLabelDrawable(@NonNull Context context) {
        text = context.getString(R.string.EPG_NOW);

        Resources res = context.getResources();
        // The text size is in sp, so it follows the user's font-scale setting; padding and corner
        // radius use dp and do not.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, res.getDisplayMetrics());
        // This padding is added once to the measured width, so centred text gets about half of it
        // on each side.
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, res.getDisplayMetrics());
        Typeface typeface = ResourcesCompat.getFont(context, R.font.interstate_pro_light);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, res.getDisplayMetrics());

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(ContextCompat.getColor(context, R.color.Gloom));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(ContextCompat.getColor(context, R.color.Darkness));
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTypeface(typeface);
        textPaint.setTextSize(textSize);

        // For example, text measuring 40px at density 2.5 gets 7 * 2.5 = 17.5px of padding, giving
        // (int) 57.5 = 57; the cast truncates.
        width = (int) (textPaint.measureText(text, 0, text.length()) + padding);
        // getFontMetricsInt(null) returns the recommended line spacing, which becomes the height
        // with no extra vertical padding.
        height = textPaint.getFontMetricsInt(null);
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The background fills whatever bounds the host assigned, which can differ from the
        // intrinsic size.
        RectF rect = new RectF(getBounds());
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backgroundPaint);

        // Ascent is negative and descent positive, so subtracting their average from the midpoint
        // centres the glyphs vertically; height / 2 is integer division.
        float y = (height / 2) - ((textPaint.descent() + textPaint.ascent()) / 2);
        // Because the paint uses CENTER alignment, x is the text's midpoint; both coordinates come
        // from the intrinsic size, not from getBounds().
        canvas.drawText((String) text, width / 2, y, textPaint);
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public void setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
    }


    @Override
    public int getOpacity() {
        // The rounded corners leave transparent pixels, so the drawable reports itself as
        // translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
