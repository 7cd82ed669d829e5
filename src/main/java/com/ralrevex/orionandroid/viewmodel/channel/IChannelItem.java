/*
 * Read-only view of one channel row, with the values that may be absent marked nullable.
 * ChannelsExecutable picks items by isVisibleChannel and folds isEntitled and getOutOfHomeEnabled
 * into the model's flags.
 */
package com.ralrevex.orionandroid.viewmodel.channel;

import androidx.annotation.Nullable;

/**
 * One channel of the channel list, as read from the channels table.
 */
public interface IChannelItem {

    @Nullable
    Long getChannelDbId();

    boolean getStationHd();

    @Nullable
    String getExternalAppName();

    @Nullable
    String getExternalAppStreamUrls();

    boolean isStreamedViaExternalApp();

    boolean getChromeCastSupportedLinear();

    @Nullable
    String getSmallStreamImage();

    @Nullable
    String getStreamImage();

    @Nullable
    String getHomeChannelLogo();

    boolean getOutOfHomeEnabled();

    @Nullable
    String getStationServiceId();

    @Nullable
    String getStationId();

    /**
     * The title is the only object value in this interface not marked nullable.
     */
    String getChannelTitle();

    @Nullable
    String getStationVideo();

    boolean getReplayTvEnabled();

    long getReplayTvAvailability();

    long getStartOverAvailability();

    long getReplayTvVosdalAvailability();

    boolean isVisibleChannel();

    boolean isEntitled();
}
