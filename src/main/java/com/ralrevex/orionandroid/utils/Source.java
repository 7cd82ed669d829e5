/*
 * Holds one colored, named entry with a percentage for the storage tooltip view. Color and name
 * are fixed at construction, while percent starts at 0 and is set later.
 */
package com.ralrevex.orionandroid.utils;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.base.tooltip.IStorageTooltipView;

public class Source implements IStorageTooltipView.ISource {
        
    private final int color;
    private final String name;
    private int percent;

    public Source(@ColorInt int color, @StringRes int name) {
        this.color = color;
        // The resource is resolved once, through the ContextHolder context, so the stored name is
        // the string text at construction time.
        this.name = ContextHolder.get().getString(name);
    }

    public Source(@ColorInt int color, String name) {
        this.color = color;
        this.name = name;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }
}
