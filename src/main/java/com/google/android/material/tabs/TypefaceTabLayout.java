package com.google.android.material.tabs;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

/**
 * A TabLayout that shows its tab titles in the font that its layout names in android:fontFamily,
 * both in a tab's own title and in the text views of a custom tab view set before the tab is
 * added. Without that attribute the titles keep TabLayout's typeface.
 */
public class TypefaceTabLayout extends TabLayout {

    private Typeface typeface;

    public TypefaceTabLayout(Context context) {
        super(context);
    }

    public TypefaceTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readTypeface(context, attrs, 0);
    }

    public TypefaceTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readTypeface(context, attrs, defStyleAttr);
    }

    private void readTypeface(Context context, AttributeSet attrs, int defStyleAttr) {
        final TypedArray array = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.fontFamily}, defStyleAttr, 0);
        final int fontId = array.getResourceId(0, 0);
        array.recycle();
        if (fontId != 0) {
            typeface = ResourcesCompat.getFont(context, fontId);
        }
    }

    @Override
    public void addTab(@NonNull Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        applyTypeface(tab.view);
    }

    private void applyTypeface(View view) {
        if (typeface == null) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i));
            }
        }
    }
}
