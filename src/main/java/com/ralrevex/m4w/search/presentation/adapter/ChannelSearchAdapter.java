/*
 * Fills the channel row layout from a Channel for search results. The base adapter calls bind for
 * each row, and a tap on a row goes to the abstract onClick that the owning screen supplies.
 */
package com.ralrevex.m4w.search.presentation.adapter;

import android.view.View;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.search.R;

/**
 * Channels found by a search: logo, title and description.
 */
public abstract class ChannelSearchAdapter extends BaseSearchAdapter {

    @Override
    public int getItemLayoutId(final int viewType) {
        return R.layout.m4w_item_channel_linear;
    }

    @Override
    protected void bind(final View itemView, final Object item) {
        // Items must be Channel objects, or the cast throws. Lane rows use this same layout with a
        // working menu button, so the button is hidden here.
        Channel channel = (Channel) item;
        setImage(itemView, R.id.logo, channel.getImageUrl());
        setText(itemView, R.id.channelTitle, channel.getTitle());
        setText(itemView, R.id.channelSubtitle, channel.getDescription());
        View menuButton = itemView.findViewById(R.id.channelMenuButton);
        if (menuButton != null) {
            menuButton.setVisibility(View.GONE);
        }
    }
}
