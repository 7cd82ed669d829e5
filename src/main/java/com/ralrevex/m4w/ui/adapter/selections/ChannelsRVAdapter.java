/*
 * Shows channels as selectable rows with a checkbox and a logo loaded by ImageLoader. When the
 * logo fails to load, the row falls back to showing the channel title as text. The base
 * SelectRVAdapter keeps the selection, keyed by position; a row click toggles its channel and
 * rebinds the row so that the checkbox and the selected state follow the map.
 */
package com.ralrevex.m4w.ui.adapter.selections;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrevex.m4w.core.models.Channel;
import com.ralrevex.m4w.ui.R;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;

import kotlin.jvm.functions.Function1;

/**
 * Declares no constructor, so it relies on SelectRVAdapter's no-argument constructor, which starts
 * with an empty selection map.
 */
public class ChannelsRVAdapter extends SelectRVAdapter<ChannelsRVAdapter.ChannelViewHolder, Channel> {

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.m4w_item_channel_selectable;
    }

    @Override
    public ChannelViewHolder createViewHolder(View itemView, int viewType) {
        return new ChannelViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ChannelsRVAdapter.ChannelViewHolder holder, final int position) {
        super.onBindViewHolder(holder, position);
        // The row is tagged with its position; the click handler in this file takes the model from
        // holder data instead.
        holder.itemView.setTag(position);
        final Channel channel = getItemByPosition(position);
        holder.setSelected(getSelectionsMap().containsKey(position));

        holder.channelTitle.setText(channel.getTitle());
        // Hidden on every bind because a recycled row may still show fallback text from an earlier
        // failed load.
        holder.placeholder.setVisibility(View.GONE);

        ImageLoader.with(holder.context)
                .url(channel.getImageUrl())
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .crossFade()
                .errorListener(new Function1() {
                    // Falls back to the channel title when the logo cannot be loaded
                    @Override
                    public Object invoke(Object error) {
                        // Shows the title text in the logo area when the image cannot be loaded;
                        // returning null satisfies the Function1 contract.
                        holder.placeholder.setVisibility(View.VISIBLE);
                        holder.placeholder.setText(channel.getTitle());
                        return null;
                    }
                })
                .into(holder.logo);
    }

    final class ChannelViewHolder extends BaseSelectViewHolder<Channel> {

        public final Context context;

        public final ImageView logo;
        public final TextView channelTitle, placeholder;
        public final CheckBox checkbox;

        ChannelViewHolder(View itemView) {
            super(itemView);
            logo = itemView.findViewById(R.id.logo);
            placeholder = itemView.findViewById(R.id.channelPlaceholder);
            checkbox = itemView.findViewById(R.id.checkbox);
            channelTitle = itemView.findViewById(R.id.channelTitle);
            context = itemView.getContext();
        }

        @Override
        public final void setSelected(boolean selected) {
            checkbox.setChecked(selected);
            itemView.setSelected(selected);
        }

        @Override
        public final void onClick(View view, int position) {
            super.onClick(view, position);
            // SelectRVAdapter.onBindViewHolder set data to this position's channel, so no tag
            // lookup is needed.
            selectItem(position, data);
            notifyItemChanged(position);
        }
    }
}
