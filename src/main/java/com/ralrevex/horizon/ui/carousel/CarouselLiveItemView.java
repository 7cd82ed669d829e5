package com.ralrevex.horizon.ui.carousel;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.views.ProviderLogoView;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.viewmodel.aspot.IMostWatchedCardModel;
import com.ralrevex.ui.base.InflateFrameLayout;

public class CarouselLiveItemView extends InflateFrameLayout {

    private ImageView posterView;
    private TextView titleView;
    private TextView timeView;
    private View metadataView;
    private Button actionButton;
    private ProviderLogoView logoView;
    private ImageView replayIcon;

    public CarouselLiveItemView(Context context) {
        super(context);
    }

    public CarouselLiveItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageView getPosterView() {
        return posterView;
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_carousel_most_watched_info;
    }

    /**
     * GONE also removes the poster from layout, not just from view.
     */
    public void hidePoster() {
        posterView.setVisibility(GONE);
    }

    @Override
    public void onCreateView(Context context, AttributeSet attrs) {
        posterView = (ImageView) findViewById(R.id.most_watched_info_image);
        titleView = (TextView) findViewById(R.id.most_watched_info_title);
        logoView = (ProviderLogoView) findViewById(R.id.most_watched_info_logo);
        metadataView = findViewById(R.id.most_watched_metadata);
        replayIcon = (ImageView) findViewById(R.id.most_watched_info_replay_icon);
        timeView = (TextView) findViewById(R.id.most_watched_info_time);
        actionButton = (Button) findViewById(R.id.most_watched_info_button);
    }

    /**
     * o becomes the button tag that the listener reads back. CarouselAdapter casts it to
     * IMostWatchedCardModel, so it must be that type there.
     */
    public void setActionClickListener(Object o, OnClickListener listener) {
        actionButton.setTag(o);
        actionButton.setOnClickListener(listener);
    }

    public void setChannel(String logo, String channelName) {
        logoView.showProvider(logo, channelName);
    }

    /**
     * Example: station "Channel" and interval "10:00 - 11:00" give "Channel 10:00 - 11:00". With
     * replay shown, the replay text sits between them. A null station appears as "null".
     */
    public void setMetadataContentDescription(IMostWatchedCardModel model) {
        final boolean showReplayIcon = model.isReplay() && IPermissionManager.Impl.get().hasPermissions("replay");
        final String stationTitle = model.getStationTitle();
        final String timeInterval = model.getProgramTimeIntervalAsString();

        String appendProgramTitle = showReplayIcon
                ? stationTitle + " " + getContext().getString(R.string.ACCESSIBILITY_REPLAY_AVAILABLE)
                : stationTitle;

        String metadataContentDescription = appendProgramTitle + " " + timeInterval;
        metadataView.setContentDescription(metadataContentDescription);
    }

    public void setPoster(Bitmap posterBitmap) {
        posterView.setImageBitmap(posterBitmap);
    }

    public void setTime(String timeFormatted) {
        timeView.setText(timeFormatted);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void showPoster() {
        posterView.setVisibility(VISIBLE);
    }

    public void showReplayIcon(boolean showReplayIcon) {
        if (showReplayIcon) {
            replayIcon.setVisibility(VISIBLE);
        } else {
            replayIcon.setVisibility(GONE);
        }
    }
}
