/*
 * Fills the video row layout from a Video for search results. The base adapter calls bind for each
 * row, and a tap on a row goes to the owning screen's onClick.
 */
package com.ralrevex.m4w.search.presentation.adapter;

import android.view.View;

import com.ralrevex.m4w.core.models.Video;
import com.ralrevex.m4w.search.R;
import com.ralrevex.m4w.ui.utils.TimeUtil;

import java.util.concurrent.TimeUnit;

/**
 * Videos found by a search: image, title, source and duration.
 */
public abstract class VideoSearchAdapter extends BaseSearchAdapter {

    @Override
    public int getItemLayoutId(final int viewType) {
        return R.layout.m4w_item_video;
    }

    @Override
    protected void bind(final View itemView, final Object item) {
        // Items must be Video objects, or the cast throws.
        Video video = (Video) item;
        setImage(itemView, R.id.logo, video.getImageUrl());
        setText(itemView, R.id.title, video.getTitle());
        setText(itemView, R.id.subtitle, video.getSource());
        // The duration comes in seconds.
        setText(itemView, R.id.duration, video.getDuration() == null ? ""
                : TimeUtil.formatTimeInMillis(TimeUnit.SECONDS.toMillis(video.getDuration())));
        View menuButton = itemView.findViewById(R.id.videoMenuButton);
        if (menuButton != null) {
            menuButton.setVisibility(View.GONE);
        }
    }
}
