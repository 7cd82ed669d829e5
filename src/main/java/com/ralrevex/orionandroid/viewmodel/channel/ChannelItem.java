/*
 * Abstract channel value whose concrete class, ImmutableChannelItem, is reached only through its
 * nested builder. Callers chain the Builder setters and call build() to get an IChannelItem.
 */
package com.ralrevex.orionandroid.viewmodel.channel;

import androidx.annotation.Nullable;

/**
 * Value type of a channel; instances come only from builder(), whose build() checks the required
 * values (see ImmutableChannelItem).
 */
public abstract class ChannelItem implements IChannelItem {

    public static Builder builder() {
        // Every call hands out a new builder, so builders are not shared between channels.
        return new ImmutableChannelItem.ImmutableChannelItemBuilder();
    }

    /**
     * Each setter returns the builder for chaining. The setters marked nullable accept null for
     * values a channel row may lack, while the boolean and long setters take primitives, which
     * cannot be null.
     */
    public abstract static class Builder {

        public abstract Builder setChannelDbId(@Nullable Long channelDbId);

        public abstract Builder setStationHd(boolean stationHd);

        public abstract Builder setExternalAppName(@Nullable String externalAppName);

        public abstract Builder setExternalAppStreamUrls(@Nullable String externalAppStreamUrls);

        public abstract Builder setStreamedViaExternalApp(boolean streamedViaExternalApp);

        public abstract Builder setChromeCastSupportedLinear(boolean chromeCastSupportedLinear);

        public abstract Builder setSmallStreamImage(@Nullable String smallStreamImage);

        public abstract Builder setStreamImage(@Nullable String streamImage);

        public abstract Builder setHomeChannelLogo(@Nullable String homeChannelLogo);

        public abstract Builder setOutOfHomeEnabled(boolean outOfHomeEnabled);

        public abstract Builder setStationServiceId(@Nullable String stationServiceId);

        public abstract Builder setStationId(@Nullable String stationId);

        /**
         * The title is the only object value in this builder that is not marked nullable.
         */
        public abstract Builder setChannelTitle(String channelTitle);

        public abstract Builder setStationVideo(@Nullable String stationVideo);

        public abstract Builder setReplayTvEnabled(boolean replayTvEnabled);

        /**
         * These availability setters take primitive longs, so a missing value must be turned into
         * a number before it is set.
         */
        public abstract Builder setReplayTvAvailability(long replayTvAvailability);

        public abstract Builder setStartOverAvailability(long startOverAvailability);

        public abstract Builder setReplayTvVosdalAvailability(long replayTvVosdalAvailability);

        public abstract Builder setVisibleChannel(boolean visibleChannel);

        public abstract Builder setEntitled(boolean entitled);

        public abstract ChannelItem build();
    }
}
