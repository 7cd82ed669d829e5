/*
 * Abstract tile base that leaves the layout to subclasses and keeps one logo ImageView, bound by
 * id in onCreateView or replaced through setLogo. viewLogo hands the url and that view to the
 * delegate for display, then sets the logo's content description.
 */
package com.ralrevex.horizon.ui.tiles.bow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.ui.base.InflateFrameLayout;

public abstract class BoWTileView extends InflateFrameLayout {
    private ImageView logo;

    public BoWTileView(Context context) {
        super(context);
    }

    public BoWTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoWTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public abstract int getViewLayout();

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        logo = findViewById(R.id.logo);
    }

    public void setLogo(ImageView logo) {
        this.logo = logo;
    }

    public void viewLogo(@Nullable String url, @Nullable String contentDescription, @NonNull IPosterViewDelegate posterViewDelegate) {
        // logo must be non-null here, so onCreateView or setLogo has to run first.
        posterViewDelegate.display(url, logo);
        logo.setContentDescription(contentDescription);
    }
}
