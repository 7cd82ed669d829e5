package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One-line text that scrolls (marquee) when it does not fit, without needing focus.
 */
public class CustomScrollTextView extends AppCompatTextView {

    public CustomScrollTextView(Context context) {
        this(context, null);
    }

    public CustomScrollTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomScrollTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setSelected(true);
    }

    /**
     * A marquee runs only in a focused view, so this view reports focus whenever it is asked.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
