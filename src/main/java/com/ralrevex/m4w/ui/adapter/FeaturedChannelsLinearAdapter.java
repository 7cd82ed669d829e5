/*
 * Binds Channel models into RecyclerView rows showing the channel image and, where the row layout
 * has one, the channel title. The adapter itself does not choose a row layout. Each holder
 * forwards its clicks, with the tapped view and position, to the adapter's onClick.
 */
package com.ralrevex.m4w.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewAdapter;
import com.ralrevex.m4w.ui.adapter.base.BaseRecyclerViewVH;
import com.ralrevex.m4w.ui.adapter.listener.OnItemClickListener;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;

import java.util.List;

/**
 * Featured channels of a lane: the channel's image under its name. The item layout and the tap
 * come from the lane that builds it.
 */
public abstract class FeaturedChannelsLinearAdapter
        extends BaseRecyclerViewAdapter<FeaturedChannelsLinearAdapter.FeaturedChannelViewHolder, Channel>
        implements OnItemClickListener {

    public FeaturedChannelsLinearAdapter(List<Channel> channels) {
        super(channels);
    }

    @Override
    public FeaturedChannelViewHolder createViewHolder(View view, int viewType) {
        return new FeaturedChannelViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FeaturedChannelViewHolder holder, int position) {
        Channel channel = getItemByPosition(position);
        // The title view is optional: findViewById returns null when the layout has no
        // channelTitle, so rows without a title still bind.
        if (holder.title != null) {
            holder.title.setText(channel.getTitle());
        }
        // The image is loaded by URL, keeping the downloaded source in the disk cache and
        // cross-fading it in.
        ImageLoader.with(holder.itemView.getContext())
                .url(channel.getImageUrl())
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .crossFade()
                .into(holder.logo);
    }

    final class FeaturedChannelViewHolder extends BaseRecyclerViewVH {
        final ImageView logo;
        final TextView title;

        FeaturedChannelViewHolder(View view) {
            super(view);
            logo = view.findViewById(R.id.logo);
            title = view.findViewById(R.id.channelTitle);
        }

        @Override
        public void onClick(View view, int position) {
            // The qualified this reaches the adapter's onClick; a bare onClick would call this
            // holder method again.
            FeaturedChannelsLinearAdapter.this.onClick(view, position);
        }
    }
}
