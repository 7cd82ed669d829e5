/*
 * Image button with no behaviour of its own; each constructor passes its arguments unchanged to
 * the AppCompat image button, so its look comes from layouts or themes.
 */
package com.ralrevex.horizon.ui.base.button;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * A secondary button that shows only an icon.
 */
public class SecondaryIconButton extends AppCompatImageButton {

    public SecondaryIconButton(Context context) {
        super(context);
    }

    public SecondaryIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SecondaryIconButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
