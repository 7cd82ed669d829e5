/*
 * Watch-list row built on ListBasicTileView with view_watch_list_tile, adding its own
 * expired-label TextView that is looked up after the parent's views. Poster label text is routed
 * to the additional label, and this class fills the expired label, gives it an icon or hides it
 * directly.
 */
package com.ralrevex.horizon.ui.tiles.basic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.orionandroid.utils.UiUtil;

public class ListWatchListTileView extends ListBasicTileView {
    private TextView expiredLabel;

    public ListWatchListTileView(Context context) {
        super(context);
    }

    public ListWatchListTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListWatchListTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        // The parent binds its views first; the lookup yields null if the layout lacks the id, a
        // case showExpiredLabelIcon checks for.
        super.onCreateView(context, attrs);
        expiredLabel = findViewById(R.id.expired_label_text);
    }

    @Override
    public void showPosterLabel(@Nullable String text) {
        super.showPosterLabel("");
        setAdditionalLabelText(text);
    }

    @Override
    public void showExpiredLabel(@NonNull String expiredLabelText) {
        UiUtil.setTextOrHide(expiredLabel, expiredLabelText);
    }

    @Override
    public void showExpiredLabelIcon(Drawable icon, @NonNull String description) {
        // Only a label that exists and already has text gets the icon. Its content description
        // becomes the text, a period and the description, so "Expires" with "Warning" gives
        // "Expires. Warning".
        if (expiredLabel != null && expiredLabel.length() > 0) {
            expiredLabel.setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
            expiredLabel.setContentDescription(expiredLabel.getText() + ". " + description);
        }
    }

    @Override
    public void hideExpiredLabel() {
        UiUtil.setVisibilityWithNPECheck(GONE, expiredLabel);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_watch_list_tile;
    }
}
