/*
 * Next-video card view. It inflates its layout and looks up a countdown, a title, a subtitle and a
 * nested PlayerItemView. Its chainable setters fill these views or forward image and click
 * settings to the PlayerItemView. A shown flag is kept alongside, but it is only stored and
 * returned.
 */
package com.ralrevex.horizon.ui.bingeviewing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.ui.base.InflateFrameLayout;

import java.util.Locale;

public class NextVideoAssetView extends InflateFrameLayout {

    /**
     * Read from resources once, when the view is constructed; setCountdown formats it with a
     * single argument.
     */
    private final String countdownFormat = getContext().getString(R.string.UP_NEXT_IN_SECONDS);
    private boolean shown;
    private TextView countdownView;
    private TextView titleView;
    private TextView subtitleView;
    private PlayerItemView playerItemView;

    public NextVideoAssetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean canShown() {
        return shown;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_next_video_asset;
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        // The views are null until this runs, so every setter below needs onCreateView to have
        // been called first.
        countdownView = (TextView) findViewById(R.id.view_countdown);
        playerItemView = (PlayerItemView) findViewById(R.id.view_player_item);
        titleView = (TextView) findViewById(R.id.view_title);
        subtitleView = (TextView) findViewById(R.id.view_subtitle);
    }

    public NextVideoAssetView setCanShown(boolean canShown) {
        shown = canShown;
        return this;
    }

    public NextVideoAssetView setCountdown(int currentSeconds) {
        // The seconds are passed as a String and formatted with the default locale, so 5 fills the
        // placeholder with "5".
        countdownView.setText(String.format(Locale.getDefault(), countdownFormat
                , String.valueOf(currentSeconds)));
        return this;
    }

    public NextVideoAssetView setPlayClickListener(View.OnClickListener listener) {
        playerItemView.setPlayClickListener(listener);
        return this;
    }

    public NextVideoAssetView setSubtitle(String value) {
        subtitleView.setText(value);
        return this;
    }

    public NextVideoAssetView setTitle(String value) {
        titleView.setText(value);
        return this;
    }

    /**
     * Both overloads replace the PlayerItemView image: a color becomes a solid ColorDrawable, and
     * a Bitmap is shown as is.
     */
    public NextVideoAssetView setVideoItemBackground(@ColorInt int color) {
        playerItemView.setItemImage(color);
        return this;
    }

    public NextVideoAssetView setVideoItemBackground(Bitmap background) {
        playerItemView.setItemImage(background);
        return this;
    }
}
