/*
 * Toggle button whose check changes can skip the change listener. It keeps its own reference to
 * the last listener set so it can detach that listener, change state and reattach it. The
 * one-argument setChecked and toggle always notify.
 */
package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import androidx.annotation.Nullable;

public class HznToggleButton extends ToggleButton {
    /**
     * Mirrors whatever was last passed to setOnCheckedChangeListener, including null.
     */
    private OnCheckedChangeListener checkedChangeListener;

    public HznToggleButton(final Context context) {
        super(context);
    }

    public HznToggleButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public HznToggleButton(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setChecked(final boolean checked) {
        setChecked(checked, true);
    }

    @SuppressWarnings("SameParameterValue")
    public void setChecked(final boolean checked, final boolean withListener) {
        if (withListener) {
            super.setChecked(checked);
        } else {
            OnCheckedChangeListener listener = checkedChangeListener;
            // The listener is detached while the state changes and put back right after. A change
            // made this way reaches no listener.
            super.setOnCheckedChangeListener(null);
            super.setChecked(checked);
            super.setOnCheckedChangeListener(listener);
        }
    }

    @Override
    public void setOnCheckedChangeListener(@Nullable final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener);
        checkedChangeListener = listener;
    }

    @Override
    public void toggle() {
        toggle(true);
    }

    @SuppressWarnings("SameParameterValue")
    public void toggle(final boolean withListener) {
        if (withListener) {
            super.toggle();
        } else {
            OnCheckedChangeListener listener = checkedChangeListener;
            super.setOnCheckedChangeListener(null);
            super.toggle();
            super.setOnCheckedChangeListener(listener);
        }
    }
}
