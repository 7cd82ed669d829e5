/*
 * Binds each channel row of the TV settings list: the title, a logo loaded through ImageLoader,
 * the visibility checkbox and an out-of-home icon. The click listener is passed unchanged to the
 * ChannelAdapter base; the fragment's listener uses it to toggle visibility.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting;

import android.content.ContentValues;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import by.istin.android.xcore.callable.IRecyclerViewClickListener;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.horizonconfig.util.SettingsUtil;
import com.ralrevex.orionandroid.imageloader.ImageLoader;
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy;

import java.util.Collection;

final class TvSettingsChannelAdapter extends ChannelAdapter<ContentValues, ChannelAdapter.ChannelsViewHolder> {


    TvSettingsChannelAdapter(Context context, @NonNull Collection<ContentValues> data,
                             IRecyclerViewClickListener<ContentValues> clickListener) {
        super(context, data, clickListener);
    }

    @Override
    public void onBindViewHolder(ChannelAdapter.ChannelsViewHolder holder, int position) {
        ContentValues channel = getItem(position);
        String title = channel.getAsString("station_title");
        Integer visible = channel.getAsInteger("visible");
        Integer isAllowedForCurrentState = channel.getAsInteger("station_isOutOfHomeEnabled");

        // The icon shows only when the row's out-of-home flag is exactly 1 and SettingsUtil.isDe()
        // is true. A missing flag counts as off, and a missing visible value likewise leaves the
        // checkbox unchecked.
        boolean isLegalArea = isAllowedForCurrentState != null && isAllowedForCurrentState == 1 && SettingsUtil.isDe();
        boolean hasVisible = visible != null && visible == 1;

        // INVISIBLE rather than GONE keeps the row layout the same whether or not the icon shows.
        holder.mOutOfHomeIcon.setVisibility(isLegalArea ? View.VISIBLE : View.INVISIBLE);

        holder.mVisibilityCheckbox.setTag(position);

        holder.mChannelNameView.setText(title);
        holder.mVisibilityCheckbox.setChecked(hasVisible);
        Context context = holder.itemView.getContext();
        // Logos use the source disk cache strategy, and a failed load shows a transparent
        // drawable.
        ImageLoader.with(context)
                .url(channel.getAsString("url"))
                .diskCacheStrategy(StorageCacheStrategy.SOURCE)
                .crossFade()
                .errorDrawable(ContextCompat.getDrawable(context, android.R.color.transparent))
                .into(holder.mLogoView);
    }

    @Override
    public ChannelAdapter.ChannelsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater().inflate(R.layout.adapter_item_tv_settings_channel, parent, false);
        return new ChannelsViewHolder(itemView);
    }
}
