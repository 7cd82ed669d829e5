package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The notice that a My Sports day pass is active, with its end.
 */
public class DaypassActiveView extends AppCompatTextView {

    public DaypassActiveView(Context context) {
        super(context);
    }

    public DaypassActiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DaypassActiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMessage(CharSequence message) {
        setText(message);
    }
}
