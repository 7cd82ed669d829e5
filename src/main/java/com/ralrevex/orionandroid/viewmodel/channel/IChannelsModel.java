package com.ralrevex.orionandroid.viewmodel.channel;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * The channel line-up as the screens get it: the channels, the state flags that explain an empty
 * list, the favourite channels of the active profile and the order it was built for.
 */
public interface IChannelsModel {

    List<IChannelItem> getChannels();

    boolean isVisibleChannelsEmpty();

    boolean isStreamableVisibleChannelsEmpty();

    boolean isAllChannelsExistsIncludingInvisible();

    boolean isAllChannelsIsOutOfHomeEnabled();

    boolean hasEntitledChannels();

    List<String> getFavoriteChannels();

    /**
     * Channels the filter ignores are left out of the listings built from this model; null keeps
     * all.
     */
    @Nullable
    IFilter getFilter();

    String getOrder();

    interface IFilter {
        boolean isChannelShouldBeIgnored(IChannelItem channelItem);
    }
}
