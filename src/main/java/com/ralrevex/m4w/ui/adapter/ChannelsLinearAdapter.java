/*
 * Binds Channel items into the same channel row layout the search results use, but here the menu
 * button stays active. The view holder reports each tap with the view that was clicked, and that
 * view's id decides between the menu listener and the item listener.
 */
package com.ralrevex.m4w.ui.adapter;

import android.view.View;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.core.utils.BundleUtil;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.aggregator.representation.OnItemClickListener;
import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewAdapter;
import com.ralrevex.m4w.ui.adapter.holder.ChannelsLinearViewHolder;
import com.ralrevex.m4w.ui.view.popup.IMenuClickListener;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;

import java.util.List;

/**
 * Channels of a lane: logo, name and network. The menu button opens the channel's menu, any other
 * tap its title card.
 */
public class ChannelsLinearAdapter extends BaseRecyclerViewAdapter<ChannelsLinearViewHolder, Channel> {

    /**
     * May be null, in which case taps on the menu button do nothing. itemClickListener has no such
     * check and must be set.
     */
    private final IMenuClickListener menuClickListener;
    private final OnItemClickListener itemClickListener;

    public ChannelsLinearAdapter(List<Channel> channels, IMenuClickListener menuClickListener,
                                 OnItemClickListener itemClickListener) {
        super(channels);
        this.menuClickListener = menuClickListener;
        this.itemClickListener = itemClickListener;
    }

    @Override
    public ChannelsLinearViewHolder createViewHolder(View view, int viewType) {
        return new ChannelsLinearViewHolder(view) {
            @Override
            public void onClick(View clicked, int position) {
                Channel channel = getItemByPosition(position);
                // The menu button id opens the channel menu; any other view in the row opens the
                // title card with the channel's bundle.
                if (clicked.getId() == R.id.channelMenuButton) {
                    if (menuClickListener != null) {
                        // Passes false as isGoChannelVisibility. In the title card activity, that
                        // value goes to setIsShowGoChannel on the popup menu.
                        menuClickListener.onClickChannelItem(false, channel, clicked);
                    }
                } else {
                    itemClickListener.openTitleCard(BundleUtil.getBundleChannel(channel));
                }
            }
        };
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.m4w_item_channel_linear;
    }

    @Override
    public void onBindViewHolder(ChannelsLinearViewHolder holder, int position) {
        Channel channel = getItemByPosition(position);
        holder.channel = channel;
        holder.title.setText(channel.getTitle());
        // The subtitle shows the network here, while the search adapter shows the description in
        // the same layout.
        holder.subtitle.setText(channel.getNetwork());
        ImageLoader.with(holder.context)
                .url(channel.getImageUrl())
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .crossFade()
                .into(holder.logo);
    }
}
