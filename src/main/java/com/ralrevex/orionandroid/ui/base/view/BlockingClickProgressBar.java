/*
 * Clickable FrameLayout that holds one centred ProgressBar built in code, so while it is shown it
 * consumes touches meant for views beneath it. Every constructor routes to init, which may replace
 * the spinner drawable with one taken from the BlockingClickProgressBar styleable.
 */
package com.ralrevex.orionandroid.ui.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;

import com.ralrevex.orionandroid.R;

/**
 * Clickable container with a centered {@link ProgressBar} that blocks any clicks underneath
 */
public class BlockingClickProgressBar extends FrameLayout {


    public BlockingClickProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public BlockingClickProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BlockingClickProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BlockingClickProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Being clickable makes the frame consume touch events; without it taps would pass through
        // to the views behind the overlay.
        setClickable(true);

        ProgressBar pb = new ProgressBar(getContext());
        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        lp.gravity = Gravity.CENTER;

        // Attributes are read only when the view comes with an AttributeSet, as in XML inflation;
        // the single-argument constructor passes null and keeps the platform's default spinner.
        if (context != null && attrs != null) {
            TypedArray a = null;
            try {
                a = context.obtainStyledAttributes(attrs, R.styleable.BlockingClickProgressBar);
                // Index 0 is the first attribute in the styleable; when it is unset the drawable
                // is null and the default indeterminate spinner stays in place.
                Drawable drawable = a.getDrawable(0);
                if (drawable != null) {
                    pb.setIndeterminateDrawable(drawable);
                    pb.setIndeterminate(true);
                }
            } finally {
                // Recycling happens in finally so the TypedArray is released even if reading the
                // drawable throws.
                if (a != null) {
                    a.recycle();
                }
            }
        }
        pb.setLayoutParams(lp);

        addView(pb);
    }
}
