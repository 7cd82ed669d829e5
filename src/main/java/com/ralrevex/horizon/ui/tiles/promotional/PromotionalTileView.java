/*
 * Promotional tile that inflates its own layout and caches the title, subtitle and poster views in
 * onCreateView. It then fills those views through the IPromotionalTileView setters. The text
 * setters ignore empty input, so a view keeps whatever text it already had. Loading the poster is
 * left entirely to the delegate the caller passes in.
 */
package com.ralrevex.horizon.ui.tiles.promotional;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.tiles.IPosterViewDelegate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.ui.base.InflateFrameLayout;

public class PromotionalTileView extends InflateFrameLayout implements IPromotionalTileView {

    private TextView titleView;
    private TextView subTitleView;
    private ImageView posterView;

    public PromotionalTileView(Context context) {
        super(context);
    }

    public PromotionalTileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PromotionalTileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PromotionalTileView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_promotional_tile;
    }

    /**
     * Looks up the child views that every setter below relies on. Calling a setter before this
     * runs would dereference a null field.
     */
    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        titleView = findViewById(R.id.title);
        subTitleView = findViewById(R.id.subTitle);
        posterView = findViewById(R.id.poster);
    }

    @Override
    public void setPosterContentDescription(String description) {
        // The description goes on the whole tile, not on the poster view. Empty input leaves any
        // earlier description in place.
        if (!StringUtil.isEmpty(description)) {
            setContentDescription(description);
        }
    }

    @Override
    public void setSubTitle(String subTitle) {
        if (!StringUtil.isEmpty(subTitle)) {
            subTitleView.setText(subTitle);
        }
    }

    @Override
    public void setTitle(String title) {
        if (!StringUtil.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    @Override
    public void viewImagePoster(@Nullable String url, @NonNull IPosterViewDelegate callback) {
        // The delegate decides how the URL, which may be null, is turned into an image in the
        // poster view.
        callback.display(url, posterView);
    }
}
