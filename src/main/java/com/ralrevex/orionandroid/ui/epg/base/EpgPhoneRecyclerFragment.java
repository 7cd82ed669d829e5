package com.ralrevex.orionandroid.ui.epg.base;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.ui.epg.base.adapter.PhoneTvGuideEpgRecyclerAdapter;
import com.ralrevex.orionandroid.ui.epg.base.adapter.TvGuideEpgRecyclerViewAdapter;
import com.ralrevex.orionandroid.ui.epg.base.listener.IOnEpgItemClickListener;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelsModel;
import com.ralrevex.orionandroid.viewmodel.tvguidemodel.IEpgModel;

import java.util.List;

/**
 * TV guide as a list of channels, each with its programmes in a row scrolled to the shown time
 * (the phone's rows). A click on the programme on air that shows Play plays its channel, on another opens the
 * programme's title card; the now tooltip goes back to the current time. The filters of EpgRecyclerFragment choose the channels.
 */
public class EpgPhoneRecyclerFragment extends EpgRecyclerFragment {

    private RecyclerView channelList;
    private TvGuideEpgRecyclerViewAdapter<?> adapter;

    private final IOnEpgItemClickListener itemClickListener = new IOnEpgItemClickListener() {
        @Override
        public void epgItemClick(RecyclerView rv, Rect itemRect, IEpgModel.IEpgItem epgItem, IChannelItem channelInfo, boolean isToday) {
            Activity activity = getActivity();
            if (isToday && channelInfo != null && channelInfo.isEntitled() && !epgItem.isAdult()
                    && HorizonConfig.getInstance().isLoggedIn()) {
                // the programme on air whose row shows Play (the adapter's flag, a signed-in, entitled user, not
                // adult) plays its channel live; any other opens its card, which asks a signed-out user to sign in
                startPlayer(epgItem);
            } else if (activity != null && channelInfo != null) {
                openTvGuideTitleCard(activity, epgItem, channelInfo.getChannelTitle());
            }
        }
    };

    protected TvGuideEpgRecyclerViewAdapter<?> createAdapter(long currentTime, IOnEpgItemClickListener listener) {
        return new PhoneTvGuideEpgRecyclerAdapter(getContext(), this, currentTime, listener);
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_epg_recycler;
    }

    /** The phone guide has no filter bar of its own. */
    @Override
    public View getMoreOptionsButton() {
        return null;
    }

    @Override
    public boolean isSearchExpanded() {
        return false;
    }

    @Override
    protected View.OnClickListener createOnNowClickListener() {
        return v -> {
            long now = IServerTime.Impl.get().getServerTime();
            onUpdateDate(now);
            updateTooltipVisibility(0);
        };
    }

    @Override
    public void onUpdateDate(Long currentTime) {
        super.onUpdateDate(currentTime);
        if (adapter != null && currentTime != null) {
            adapter.updateCurrentTime(currentTime);
        }
    }

    @Override
    protected void applyFilters() {
        if (adapter == null || getViewModel() == null) {
            return;
        }
        List<IChannelItem> channels = getVisibleChannels();
        adapter.setChannelItems(channels);
        if (channels.isEmpty()) {
            showEmptyView(getCurrentChannelFilter());
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        channelList = view.findViewById(R.id.epg_channel_list);
        channelList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        adapter = createAdapter(getCurrentTime(), itemClickListener);
        channelList.setAdapter(adapter);
    }

    /** A failed load leaves what was shown; the next refresh tries again. */
    @Override
    protected void onError(View content, IUpdate<IChannelsModel> updateCallback, Throwable ex) {
        hideProgressView();
    }

    @Override
    protected void onSuccess(View fragmentView, IChannelsModel channelsModel) {
        super.onSuccess(fragmentView, channelsModel);
        applyFilters();
        int position = getChannelSelectedPosition();
        if (position >= 0 && position < adapter.getItemCount()) {
            channelList.scrollToPosition(position);
        }
    }
}
