/*
 * Shows one channel of a promotional line as either its logo image or a text title in the logo's
 * place. setPlaceholderTitle and viewLogo each hide the other view before showing their own, so a
 * reused tile can switch between the two states in either direction.
 */
package com.ralrevex.horizon.ui.tiles.bow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;

/**
 * A channel of the promotional channels line: its logo, or its title where it has no logo.
 */
public class BoWPromotionalListTileView extends BoWTileView {

    private ImageView logo;
    private TextView placeholderTitle;

    public BoWPromotionalListTileView(Context context) {
        super(context);
    }

    public BoWPromotionalListTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoWPromotionalListTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        super.onCreateView(context, attrs);
        // Both fields stay null until this runs, and setPlaceholderTitle and viewLogo dereference
        // them, so those calls must come after onCreateView.
        logo = findViewById(com.ralrevex.m4w.ui.R.id.logo);
        placeholderTitle = findViewById(com.ralrevex.m4w.ui.R.id.title);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_bow_promotional_list_tile;
    }

    /**
     * Hides the logo and shows the title in its place.
     */
    public void setPlaceholderTitle(@Nullable String title) {
        logo.setVisibility(GONE);
        placeholderTitle.setText(title);
        placeholderTitle.setVisibility(VISIBLE);
    }

    @Override
    public void viewLogo(@Nullable String url, @Nullable String contentDescription, @NonNull IPosterViewDelegate posterViewDelegate) {
        // The title is hidden and the logo shown before the superclass loads the image, so a tile
        // that last showed a title goes back to showing a logo.
        placeholderTitle.setVisibility(GONE);
        logo.setVisibility(VISIBLE);
        super.viewLogo(url, contentDescription, posterViewDelegate);
    }
}
