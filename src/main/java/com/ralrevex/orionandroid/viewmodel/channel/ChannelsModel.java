/*
 * Holds the result of one channel load: the channel list, the flags worked out while reading it,
 * the favourites and the order, each returned exactly as given.
 */
package com.ralrevex.orionandroid.viewmodel.channel;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Immutable channel list with its flags; it has no filter.
 */
public final class ChannelsModel implements IChannelsModel {

    private final boolean visibleChannelsEmpty;
    /**
     * As ChannelsExecutable fills it, this is true when any row, visible or not, is entitled.
     */
    private final boolean entitledChannels;
    private final boolean streamableVisibleChannelsEmpty;
    private final boolean allChannelsExistsIncludingInvisible;
    /**
     * As ChannelsExecutable fills it, this is false for an empty table, not vacuously true.
     */
    private final boolean allChannelsIsOutOfHomeEnabled;
    private final String order;
    private final List<IChannelItem> channels;
    private final List<String> favoriteChannels;

    /**
     * The lists are stored as given, without copying, so a caller keeping a mutable list can still
     * change what the getters return. ChannelsExecutable passes an unmodifiable channel list.
     */
    public ChannelsModel(boolean visibleChannelsEmpty, boolean entitledChannels, boolean streamableVisibleChannelsEmpty,
                         boolean allChannelsExistsIncludingInvisible, boolean allChannelsIsOutOfHomeEnabled,
                         String order, List<IChannelItem> channels, List<String> favoriteChannels) {
        this.visibleChannelsEmpty = visibleChannelsEmpty;
        this.entitledChannels = entitledChannels;
        this.streamableVisibleChannelsEmpty = streamableVisibleChannelsEmpty;
        this.allChannelsExistsIncludingInvisible = allChannelsExistsIncludingInvisible;
        this.allChannelsIsOutOfHomeEnabled = allChannelsIsOutOfHomeEnabled;
        this.order = order;
        this.channels = channels;
        this.favoriteChannels = favoriteChannels;
    }

    @Override
    public List<IChannelItem> getChannels() {
        return channels;
    }

    @Override
    public boolean isVisibleChannelsEmpty() {
        return visibleChannelsEmpty;
    }

    @Override
    public boolean isStreamableVisibleChannelsEmpty() {
        return streamableVisibleChannelsEmpty;
    }

    @Override
    public boolean isAllChannelsExistsIncludingInvisible() {
        return allChannelsExistsIncludingInvisible;
    }

    @Override
    public boolean isAllChannelsIsOutOfHomeEnabled() {
        return allChannelsIsOutOfHomeEnabled;
    }

    @Override
    public boolean hasEntitledChannels() {
        return entitledChannels;
    }

    @Override
    public List<String> getFavoriteChannels() {
        return favoriteChannels;
    }

    @Nullable
    @Override
    public IFilter getFilter() {
        // This is always null here; a filter is added by wrapping the model in
        // ChannelsModelWrapperWithFilter.
        return null;
    }

    @Override
    public String getOrder() {
        return order;
    }
}
