/*
 * Text view whose three constructors all chain to the last one, which fills it with the
 * day-pass-needed message string.
 */
package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralrevex.horizon.ui.R;

/**
 * The notice that watching needs a My Sports day pass.
 */
public class DaypassInactiveView extends AppCompatTextView {

    public DaypassInactiveView(Context context) {
        this(context, null);
    }

    public DaypassInactiveView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public DaypassInactiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after super has applied the layout's attributes, so this message replaces any text
        // set there.
        setText(R.string.HOME_MY_SPORTS_FEED_DAYPASS_NEEDED_MESSAGE);
    }
}
