/*
 * A flat, horizontal progress bar drawn as two rectangles: a background across the full width, and
 * a progress fill whose width is progress percent of the view width. onMeasure caches the view
 * size and recomputes the fill width. setProgress clamps values to 0–100 and recomputes it as
 * well, and both paths invalidate only when the fill width changes. When accessibility is on and
 * the bar is at most 5 dp tall, the layout height is raised to 5 dp. The bar keeps its original
 * thickness, aligned to the bottom. The content description ends with the current percentage.
 */
package com.ralrevex.horizon.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.accessibility.IAccessibilityChecker;
import com.ralrevex.orionandroid.utils.UiUtil;

public class HznBasicProgressBar extends AppCompatImageView {
    private Paint paint;
    private int progress;
    private int width;
    private int height;
    private int heightDp;
    private float progressWidth;
    private int progressColor = Color.GRAY;
    private int backgroundColor = Color.LTGRAY;
    /**
     * Lets onDraw capture the height in dp only once, from the first frame.
     */
    private boolean firstDraw = true;

    public HznBasicProgressBar(Context context) {
        this(context, null);
    }

    public HznBasicProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.linearProgressBar);
    }

    public HznBasicProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setFocusable(true);
        super.setBackgroundColor(Color.TRANSPARENT);
        init(attrs, defStyleAttr, 0);
    }

    private void updateProgressWidth() {
        // Computed in integer arithmetic before being widened to float, so the result is
        // truncated; for example, width 250 at 33 % gives 8250 / 100 = 82.
        float width = this.width * progress / 100;
        if (width != progressWidth) {
            progressWidth = width;
            invalidate();
        }
    }

    @Override
    public CharSequence getContentDescription() {
        CharSequence description = super.getContentDescription();
        // For example, "Loading" at 40 gives "Loading 40%"; with no description it gives "40%".
        return (description == null ? "" : description + " ") + progress + "%";
    }

    public int getProgress() {
        return progress;
    }

    protected void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Without attributes the GRAY/LTGRAY defaults remain; with attributes, an unset background
        // falls back to the Dawn color resource instead of LTGRAY.
        if (attrs != null) {
            final Context context = getContext();
            final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.LinearProgressBar, defStyleAttr, defStyleRes);

            progressColor = typedArray.getColor(R.styleable.LinearProgressBar_progressColor, progressColor);
            backgroundColor = typedArray
                    .getColor(R.styleable.LinearProgressBar_progressBackgroundColor,
                            ContextCompat.getColor(context, R.color.Dawn));

            typedArray.recycle();
        }

        // A single paint is shared, and onDraw switches its color before each of the two
        // rectangles.
        paint = new Paint();
        paint.setColor(progressColor);
    }

    public boolean isAccessibilityEnable() {
        return IAccessibilityChecker.Impl.newInstance().isAccessibilityEnable(getContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // heightDp comes from the height at the first draw and is never refreshed, so it keeps the
        // original thickness after a relayout.
        if (firstDraw) {
            heightDp = UiUtil.pxToDp(getContext(), height);
            firstDraw = false;
        }
        float progressHeight;

        // For example, if the original height converts to 3 dp and back to 6 px, and the new
        // layout height is 10 px, startY is 4, so both rectangles cover rows 4 to 10.
        if (isAccessibilityEnable() && heightDp <= 5) {
            ViewGroup.LayoutParams param = super.getLayoutParams();
            param.height = UiUtil.dpToPx(getContext(), 5);
            // Setting new layout params leads to a new measure pass, where onMeasure picks up the
            // taller height.
            super.setLayoutParams(param);
            progressHeight = UiUtil.dpToPx(getContext(), heightDp);
        } else {
            progressHeight = height;
        }

        final float startY = progressHeight != height ? height - progressHeight : 0;

        paint.setColor(backgroundColor);
        canvas.drawRect(0, startY, width, height, paint);

        paint.setColor(progressColor);
        canvas.drawRect(0, startY, progressWidth, height, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getWidth/getHeight are zero before the first layout, so the measured size is used
        // instead.
        int width = getWidth();
        int height = getHeight();
        if (width <= 0) {
            width = getMeasuredWidth();
        }
        if (height <= 0) {
            height = getMeasuredHeight();
        }
        if (width != this.width || height != this.height) {
            this.width = width;
            this.height = height;

            updateProgressWidth();
        }
    }

    public void reset() {
        setProgress(0);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        super.setColorFilter(cf);
        paint.setColorFilter(cf);
        Drawable background = getBackground();
        if (background != null) {
            background.setColorFilter(cf);
        }
    }

    /**
     * Neither color setter invalidates the view; the new color appears on the next draw, because
     * onDraw sets the paint color each time.
     */
    public void setFillBackgroundProgressColor(@ColorInt int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setFillProgressColor(@ColorInt int progressColor) {
        this.progressColor = progressColor;
    }

    public void setProgress(int value) {
        // An unchanged value returns before clamping; out-of-range values are clamped, so 130
        // becomes 100 and -5 becomes 0.
        if(value == progress) {
            return;
        }
        if (value < 0) {
            value = 0;
        }

        progress = value > 100 ? 100 : value;

        updateProgressWidth();
    }

    public void setProgress(int progress, int max) {
        if(max == 0) {
            return;
        }
        // Integer scaling: 3 of 8 gives 300 / 8 = 37. A max of 0 is ignored and leaves the
        // progress as it was.
        setProgress(progress * 100 / max);
    }
}
