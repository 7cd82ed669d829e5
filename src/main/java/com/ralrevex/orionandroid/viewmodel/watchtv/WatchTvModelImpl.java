/*
 * Holds the watch TV screen state. Code in this package fills most fields directly, and callers
 * read them through the IWatchTvModel getters. Favourite channels are copied when set and are
 * handed out only as a read-only view.
 */
package com.ralrevex.orionandroid.viewmodel.watchtv;

import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class WatchTvModelImpl implements IWatchTvModel {
    /**
     * Starts at Long.MAX_VALUE, the largest long, before any time is stored.
     */
    long earliestTime = Long.MAX_VALUE;
    /**
     * Private, and this class has no setter for it, so isChannelsSortingNotAvailable returns its
     * default false.
     */
    private boolean channelsSortingNotAvailable;
    List<IWatchTvItem> listWatchTvItems;
    boolean allChannelsExistIncludingInvisible;
    boolean visibleChannelsEmpty;
    boolean streamableVisibleChannelsEmpty;
    boolean allChannelsOutOfHomeEnabled;
    boolean entitledChannels;
    private List<String> favoriteChannels;

    public final void setFavoriteChannels(List<String> channels) {
        // The list is copied, so later changes to the caller's list do not reach this model; a
        // null argument throws NullPointerException in the ArrayList constructor.
        this.favoriteChannels = new ArrayList<>(channels);
    }

    @Override
    public final List<String> getFavoriteChannels() {
        // Calling this before setFavoriteChannels throws NullPointerException, because
        // Collections.unmodifiableList rejects null.
        return Collections.unmodifiableList(this.favoriteChannels);
    }

    @Override
    public final List<IWatchTvItem> getListWatchTvItems() {
        // The field is returned directly, so it is null until assigned and callers can change the
        // stored list.
        return this.listWatchTvItems;
    }

    @Override
    public final boolean hasEntitledChannels() {
        return this.entitledChannels;
    }

    @Override
    public final boolean isAllChannelsExistsIncludingInvisible() {
        return this.allChannelsExistIncludingInvisible;
    }

    @Override
    public final boolean isAllChannelsIsOutOfHomeEnabled() {
        return this.allChannelsOutOfHomeEnabled;
    }

    @Override
    public final boolean isChannelsSortingNotAvailable() {
        return this.channelsSortingNotAvailable;
    }

    @Override
    public final boolean isStreamableVisibleChannelsEmpty() {
        return this.streamableVisibleChannelsEmpty;
    }

    @Override
    public final boolean isVisibleChannelsEmpty() {
        return this.visibleChannelsEmpty;
    }
}
