/*
 * Narrows a watch TV model to items whose channel title contains a filter text, ignoring case.
 * execute fetches the model from the wrapped call and filters it. As a subscriber of that call, it
 * also filters each pushed result before forwarding it to its own subscribers, and forwards errors
 * unchanged.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;

import java.util.ArrayList;
import java.util.List;

public class WatchTvByChannelTitleExecutable extends BaseExecutable<IWatchTvModel> implements IUpdate<IWatchTvModel> {

    private final ICall<IWatchTvModel> channelsCall;
    private final String channelTitleFilter;

    public WatchTvByChannelTitleExecutable(ICall<IWatchTvModel> channelsCall, String channelTitleFilter) {
        this.channelsCall = channelsCall;
        this.channelTitleFilter = channelTitleFilter;
    }

    @NonNull
    private IWatchTvModel filterByChannelTitle(final IWatchTvModel model) {
        List<IWatchTvModel.IWatchTvItem> listWatchTvItems = model.getListWatchTvItems();
        final List<IWatchTvModel.IWatchTvItem> filtered = new ArrayList<>();
        // A null item list gives an empty filtered list instead of null.
        if (listWatchTvItems != null) {
            // String.valueOf turns a null filter into the text "null", and an empty filter matches
            // every title; a filter "BBC" becomes "bbc" and keeps "Bbc One".
            final String filter = String.valueOf(channelTitleFilter).toLowerCase();
            for (IWatchTvModel.IWatchTvItem item : listWatchTvItems) {
                if (item.getChannelTitle().toLowerCase().contains(filter)) {
                    filtered.add(item);
                }
            }
        }
        // Only the item list is replaced; every flag and the favourites are read from the original
        // model on each call.
        return new IWatchTvModel() {
            @Override
            public List<IWatchTvItem> getListWatchTvItems() {
                return filtered;
            }

            @Override
            public boolean isAllChannelsIsOutOfHomeEnabled() {
                return model.isAllChannelsIsOutOfHomeEnabled();
            }

            @Override
            public List<String> getFavoriteChannels() {
                return model.getFavoriteChannels();
            }

            @Override
            public boolean isVisibleChannelsEmpty() {
                return model.isVisibleChannelsEmpty();
            }

            @Override
            public boolean isStreamableVisibleChannelsEmpty() {
                return model.isStreamableVisibleChannelsEmpty();
            }

            @Override
            public boolean isAllChannelsExistsIncludingInvisible() {
                return model.isAllChannelsExistsIncludingInvisible();
            }

            @Override
            public boolean hasEntitledChannels() {
                return model.hasEntitledChannels();
            }

            @Override
            public boolean isChannelsSortingNotAvailable() {
                return model.isChannelsSortingNotAvailable();
            }
        };
    }

    @Override
    public IWatchTvModel execute() throws Exception {
        return filterByChannelTitle(channelsCall.execute());
    }

    @Override
    public void onError(Throwable e) {
        sendErrorToSubscribers(e);
    }

    @Override
    public void onResult(IWatchTvModel result) {
        sendResultToSubscribers(filterByChannelTitle(result));
    }

    @Override
    public void subscribe(@NonNull IUpdate<IWatchTvModel> subscriber) {
        super.subscribe(subscriber);
        channelsCall.subscribe(this);
    }

    @Override
    public void unsubscribe(@NonNull IUpdate<IWatchTvModel> subscriber) {
        // The wrapped call is released only when the last subscriber leaves, so updates keep
        // flowing while any subscriber remains.
        super.unsubscribe(subscriber);
        if (getSubscribers().isEmpty()) {
            channelsCall.unsubscribe(this);
        }
    }
}
