package com.ralrevex.orionandroid.ui.epg.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.ui.epg.EpgFragmentRecyclerCallback;
import com.ralrevex.orionandroid.ui.epg.base.listener.IOnEpgItemClickListener;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;

import java.util.List;

/**
 * One row per channel. Each row holds a nested EpgRecyclerAdapter list in programSchedules.
 */
public class PhoneTvGuideEpgRecyclerAdapter extends TvGuideEpgRecyclerViewAdapter<TvGuideEpgRecyclerViewAdapter.ChannelHolder> {

    public PhoneTvGuideEpgRecyclerAdapter(Context context,
                                          EpgFragmentRecyclerCallback callback,
                                          long currentSelectedTime,
                                          IOnEpgItemClickListener epgItemClickListener) {
        super(context, callback, currentSelectedTime, epgItemClickListener);
    }

    @Override
    public int getItemCount() {
        return getChannelItems().size();
    }

    @Override
    public void onBindViewHolder(final ChannelHolder holder, int position) {
        bindData(holder, getChannelItems().get(position));
    }

    @Override
    public void onBindViewHolder(ChannelHolder holder, final int position, List<Object> payloads) {
        // Only the first payload is read. Any payload resets the selected time to the server time.
        // An Integer smoothly scrolls to it. A Boolean jumps so the row before the program
        // containing that time sits at the top.
        if (payloads != null && !payloads.isEmpty()) {
            Object type = payloads.get(0);

            // Assumes the nested list uses EpgRecyclerAdapter and a LinearLayoutManager.
            final EpgRecyclerAdapter adapter = (EpgRecyclerAdapter) holder.programSchedules.getAdapter();
            setCurrentSelectedTime(IServerTime.Impl.get().getServerTime());
            if (type instanceof Integer) {
                smoothScrollToSelectedTime(holder.programSchedules);
            } else if (type instanceof Boolean) {
                ((LinearLayoutManager) holder.programSchedules.getLayoutManager())
                        .scrollToPositionWithOffset(Math.max(adapter.getPositionForTime(getCurrentSelectedTime()) - 1, 0), 0);
            }
        } else {
            onBindViewHolder(holder, position);
        }
    }

    @Override
    public ChannelHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater().inflate(R.layout.view_channel_recycler_item, parent, false);
        return new ChannelHolder(view);
    }

    @Override
    public void onUpdateDate(final Long time, final IChannelItem channelItem, int position) {
        setCurrentSelectedTime(time);

        List<IChannelItem> channelItems = getChannelItems();
        final int index = channelItems.indexOf(channelItem);
        // For a channel not in the list, everything is refreshed.
        if (index == -1) {
            notifyDataSetChanged();
        } else {
            getEpgFragmentCallback().onUpdateDate(time, position);
            if (index - 1 >= 0) {
                // Refreshes up to four channel rows above and four below, never the scrolled row
                // itself. Example: index 2 refreshes rows 0-1. With 10 channels, index 8 refreshes
                // only row 7-4 above and only row 9 below.
                final int beforeIndex = index - 4;
                notifyItemRangeChanged(beforeIndex >= 0 ? beforeIndex : 0, beforeIndex >= 0 ? 4 : index);
            }
            int size = channelItems.size();
            final int afterIndex = index + 1;
            if (afterIndex < size) {
                final int afterIndex4 = index + 4;
                final int toAfterIndex = afterIndex4 >= size ? size - afterIndex : 4;
                notifyItemRangeChanged(afterIndex, toAfterIndex);
            }
        }
    }
}
