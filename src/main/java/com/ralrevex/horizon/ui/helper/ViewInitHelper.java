/*
 * Maps whether a value is present to a view's visibility: an absent value hides the view with
 * GONE, and a present one makes it VISIBLE. For text and progress, a present value is also written
 * into the view.
 */
package com.ralrevex.horizon.ui.helper;

import android.view.View;
import android.widget.TextView;

import com.ralrevex.horizon.ui.HznBasicProgressBar;
import com.ralrevex.orionandroid.extensions.util.StringUtil;

@Deprecated
public final class ViewInitHelper {

    private ViewInitHelper() {
        super();
    }

    public static int getVisibility(final String value) {
        return getVisibility(!StringUtil.isEmpty(value));
    }

    public static int getVisibility(final boolean value) {
        return value ? View.VISIBLE : View.GONE;
    }

    public static void initProgress(Integer progress, HznBasicProgressBar v) {
        // Zero counts as absent just like null, so progress 0 hides the bar and leaves its
        // progress unchanged.
        boolean lack = progress == null || progress == 0;
        setVisibility(lack, v);
        if (!lack) {
            v.setProgress(progress);
        }
    }

    public static void initTextView(CharSequence text, TextView tv) {
        boolean lack = StringUtil.isEmpty(text);
        setVisibility(lack, tv);
        if (!lack) {
            tv.setText(text);
        }
    }

    /**
     * The flag is inverted: true means the value is missing, so the view is hidden.
     */
    public static void setVisibility(boolean lack, View v) {
        v.setVisibility(lack ? View.GONE : View.VISIBLE);
    }
}
