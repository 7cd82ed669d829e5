/*
 * Plain text view with no behaviour of its own; each of its three constructors hands its arguments
 * straight to the AppCompat text view.
 */
package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The title of a title card.
 */
public class GraphicTitleView extends AppCompatTextView {

    public GraphicTitleView(Context context) {
        super(context);
    }

    public GraphicTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GraphicTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
