/*
 * Shows a promotional tile with a title, a subtitle, a poster and a logo. onCreateView looks up
 * the four child views. The text setters write to those views, and the image calls hand each view
 * to the delegate the caller passes in, which does the actual loading. An empty or null string is
 * ignored by each text setter, so earlier text stays in place.
 */
package com.ralrevex.horizon.ui.tiles.tonightOnTv;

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

public class TonightOnTvView extends InflateFrameLayout implements ITonightOnTvView {
    private ImageView posterView, logoView;
    private TextView subTitleView, titleView;

    public TonightOnTvView(Context context) {
        super(context);
    }

    public TonightOnTvView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TonightOnTvView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TonightOnTvView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_tonight_on_tv;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        titleView = findViewById(R.id.view_tonight_on_tv_title);
        subTitleView = findViewById(R.id.view_tonight_on_tv_sub_title);
        posterView = findViewById(R.id.view_tonight_on_tv_poster);
        logoView = findViewById(R.id.view_tonight_on_tv_logo);
    }

    @Override
    public void setPosterContentDescription(String posterContentDescription) {
        // An empty description leaves any earlier one in place and does not clear it.
        if (!StringUtil.isEmpty(posterContentDescription)) {
            this.setContentDescription(posterContentDescription);
        }
    }

    @Override
    public void setSubTitle(String subTitle) {
        // Empty input keeps the previous subtitle rather than blanking it.
        if (!StringUtil.isEmpty(subTitle)) {
            this.subTitleView.setText(subTitle);
        }
    }

    @Override
    public void setTitle(String title) {
        if (!StringUtil.isEmpty(title)) {
            this.titleView.setText(title);
        }
    }

    @Override
    public void viewImagePoster(@Nullable String thumbnail, @NonNull IPosterViewDelegate posterViewDelegate) {
        // How the image is fetched and styled is entirely up to the caller's delegate.
        posterViewDelegate.display(thumbnail, posterView);
    }

    @Override
    public void viewLogo(@Nullable String thumbnail, @NonNull IPosterViewDelegate posterViewDelegate) {
        // The logo goes to logoView, separate from the poster, through the same kind of delegate.
        posterViewDelegate.display(thumbnail, logoView);
    }
}
