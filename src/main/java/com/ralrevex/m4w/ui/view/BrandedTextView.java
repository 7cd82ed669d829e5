/*
 * Text view that switches its text color on selection. While selected it uses the
 * m4w_selectedColor attribute, or white if that is unset; otherwise it uses the color it had at
 * construction.
 */
package com.ralrevex.m4w.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralrevex.m4w.ui.R;

public class BrandedTextView extends AppCompatTextView {

    private int selectedColor;
    private int defaultColor;

    public BrandedTextView(Context context) {
        super(context);
        // In the layout editor the attributes are not read, so both colors stay 0.
        if(!isInEditMode()) {
            initAttributes(context, null, 0);
        }
    }

    public BrandedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) {
            initAttributes(context, attrs, 0);
        }
    }

    public BrandedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if(!isInEditMode()) {
            initAttributes(context, attrs, defStyleAttr);
        }
    }


    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.m4w_BrandedTextView, defStyleAttr, 0);
        selectedColor = ta.getColor(R.styleable.m4w_BrandedTextView_m4w_selectedColor, Color.WHITE);
        // Captured once, so a text color set later is replaced by this one on the next
        // setSelected(false).
        defaultColor = getTextColors().getDefaultColor();
        ta.recycle();
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            // setTextColor with a single int replaces any color state list that came from the
            // layout.
            setTextColor(selectedColor);
        } else {
            setTextColor(defaultColor);
        }
    }
}
