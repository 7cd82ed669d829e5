/*
 * Builds a vertically centred text view whose start compound drawable is an oval dot. The dot's
 * size and padding are derived from the screen density. setProfileColor recolours the same
 * GradientDrawable that is already shown, and resetColor falls back to the Gloom colour.
 */
package com.ralrevex.ui.bar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.ralrevex.ui.R;

/**
 * The action bar's button for the active virtual profile: the profile's name beside a dot in the
 * profile's colour.
 */
public class VirtualProfileActionBarButton extends AppCompatTextView {

    /**
     * One drawable is kept for the button's whole life, so a colour change touches the dot that is
     * already placed beside the text.
     */
    private final GradientDrawable colorDot = new GradientDrawable();

    public VirtualProfileActionBarButton(final Context context) {
        super(context);
        // Converts 12 dp to pixels; at density 2.0 this gives 24 px, and at 1.5 it gives 18 px.
        final int dotSize = Math.round(12 * context.getResources().getDisplayMetrics().density);
        colorDot.setShape(GradientDrawable.OVAL);
        colorDot.setSize(dotSize, dotSize);
        setCompoundDrawablesRelativeWithIntrinsicBounds(colorDot, null, null, null);
        // The gap between dot and text is half the dot's size, for example 12 px for a 24 px dot.
        setCompoundDrawablePadding(dotSize / 2);
        setGravity(Gravity.CENTER_VERTICAL);
        setTextColor(ContextCompat.getColor(context, R.color.Moonlight));
        // A new button starts with the no-profile colour until a profile colour is set.
        resetColor();
    }

    public void setProfileColor(@ColorInt final int color) {
        // Only the dot's fill changes; the name and the text colour stay as they are.
        colorDot.setColor(color);
    }

    /**
     * Back to the colour of no profile.
     */
    public void resetColor() {
        setProfileColor(ContextCompat.getColor(getContext(), R.color.Gloom));
    }

    public void setProfileName(final String name) {
        setText(name);
    }

    public void setProfileName(@StringRes final int nameId) {
        setText(nameId);
    }
}
