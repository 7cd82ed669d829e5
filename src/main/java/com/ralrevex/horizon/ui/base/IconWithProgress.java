/*
 * Compound view that shows either an icon or a progress indicator in the same spot. It inflates
 * its layout through the base class and binds both views in onCreateView. The show and hide
 * methods swap which view is visible. Tints are given as color resources and resolved against the
 * context.
 */
package com.ralrevex.horizon.ui.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.progress.ActionProgressBar;

public class IconWithProgress extends InflateRelativeLayout {
    private AppCompatImageView icon;
    private ActionProgressBar progressBar;

    public IconWithProgress(final Context context) {
        super(context);
    }

    public IconWithProgress(final Context context,
                            @Nullable final AttributeSet attrs) {
        super(context, attrs);
    }

    public IconWithProgress(final Context context,
                            @Nullable final AttributeSet attrs,
                            final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Resolves the color resource and uses SRC_IN, so the drawable's shape is kept and its color
     * is replaced.
     */
    private PorterDuffColorFilter createTintFilter(@ColorRes int tintColor) {
        return new PorterDuffColorFilter(ContextCompat.getColor(getContext(), tintColor), PorterDuff.Mode.SRC_IN);
    }

    @Override
    protected int getViewLayout() {
        return R.layout.view_icon_with_progress;
    }

    public void hideIcon() {
        icon.setVisibility(GONE);
    }

    @SuppressWarnings("WeakerAccess")
    public void hideProgress() {
        // Hiding progress always shows the icon again, even if hideIcon was called earlier.
        progressBar.setVisibility(GONE);
        icon.setVisibility(VISIBLE);
    }

    @Override
    protected void onCreateView(Context context, @Nullable AttributeSet attrs) {
        // Runs from the base constructor while the superclass is still being built. These fields
        // must therefore have no initializers, or those initializers would overwrite the bound
        // views after onCreateView returns.
        icon = findViewById(R.id.title_card_secondary_action_icon);
        progressBar = findViewById(R.id.title_card_secondary_action_progress);
    }

    public void setIconTintColor(@ColorRes int tintColor) {
        icon.setColorFilter(createTintFilter(tintColor));
    }

    @SuppressWarnings("unused")
    public void setIconTintColor(@ColorRes ColorStateList tintColors) {
        icon.setSupportImageTintList(tintColors);
    }

    public void setImageDrawable(Drawable drawable) {
        icon.setImageDrawable(drawable);
        icon.setVisibility(VISIBLE);
    }

    public void setImageResource(@DrawableRes int resId) {
        // Unlike setImageDrawable, this leaves the icon's visibility as it is.
        icon.setImageResource(resId);
    }

    public void setProgressTintColor(@ColorRes int tintColor) {
        progressBar.setTintColor(tintColor, createTintFilter(tintColor));
    }

    public void showProgress() {
        progressBar.setVisibility(VISIBLE);
        icon.setVisibility(GONE);
        // Made visible before the circular progress starts, and the icon is hidden.
        progressBar.showCircularProgress();
    }

    @SuppressWarnings("unused")
    public void showProgressDrawable(Drawable drawable) {
        // Swaps in the custom indeterminate drawable before showing the bar.
        progressBar.showCustomIndeterminateProgressDrawable(drawable);
        progressBar.setVisibility(VISIBLE);
        icon.setVisibility(GONE);
    }

}
