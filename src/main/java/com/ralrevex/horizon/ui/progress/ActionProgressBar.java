/*
 * Wraps a ProgressBar that always spins indeterminately and swaps its drawable between the
 * platform circle, kept from construction, and drawables passed in. The colour filter stored by
 * setTintColor is applied to the current drawable at once and to each drawable shown later.
 */
package com.ralrevex.horizon.ui.progress;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.annotation.ColorRes;
import androidx.annotation.Nullable;

/**
 * The indeterminate progress of an action: the platform's circular spinner, or a drawable handed
 * in, both tinted with the colour set last.
 */
public class ActionProgressBar extends ProgressBar {

    private Drawable circularDrawable;
    @Nullable
    private ColorFilter tintFilter;

    public ActionProgressBar(Context context) {
        this(context, null);
    }

    public ActionProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public ActionProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
        // Kept so that showCircularProgress can restore the platform circle after a custom
        // drawable was shown.
        circularDrawable = getIndeterminateDrawable();
    }

    public void setTintColor(@ColorRes int tintColor, ColorFilter tintFilter) {
        this.tintFilter = tintFilter;
        applyTint(getIndeterminateDrawable());
    }

    public void showCircularProgress() {
        showIndeterminate(circularDrawable);
    }

    public void showCustomIndeterminateProgressDrawable(Drawable drawable) {
        showIndeterminate(drawable);
    }

    private void showIndeterminate(@Nullable Drawable drawable) {
        // A null drawable leaves the current one in place, and the bar is still set back to
        // indeterminate.
        if (drawable != null) {
            applyTint(drawable);
            setIndeterminateDrawable(drawable);
        }
        setIndeterminate(true);
    }

    private void applyTint(@Nullable Drawable drawable) {
        if (drawable != null && tintFilter != null) {
            // mutate keeps the filter off other drawables that share this one's state, such as
            // other uses of the same resource.
            drawable.mutate().setColorFilter(tintFilter);
        }
    }
}
