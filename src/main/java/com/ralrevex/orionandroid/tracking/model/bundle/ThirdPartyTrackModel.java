/*
 * Holds the result of the third-party lookup as a model that cannot be changed. It carries the
 * channel, programme, show, season, episode and external app names that trackThirdPartyAppOpen
 * adds to its event. The private constructor takes a Builder, whose chained setters collect the
 * values. build() copies them into final fields, so a built model does not change when the builder
 * is reused.
 */
package com.ralrevex.orionandroid.tracking.model.bundle;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.tracking.model.thirdparty.IThirdPartyTrackModel;

/**
 * A third-party app opening; every field may be missing.
 */
public final class ThirdPartyTrackModel implements IThirdPartyTrackModel {

    @Nullable
    private final String channelId;

    @Nullable
    private final String channelName;

    @Nullable
    private final String programName;

    @Nullable
    private final String programId;

    @Nullable
    private final String showName;

    /**
     * The season and episode numbers are Strings, not numbers, so they are reported exactly as
     * given.
     */
    @Nullable
    private final String seasonNumber;

    @Nullable
    private final String episodeNumber;

    @Nullable
    private final String externalAppName;

    /**
     * Copies every builder field as it is, null included; nothing is validated or trimmed.
     */
    private ThirdPartyTrackModel(Builder builder) {
        channelId = builder.channelId;
        channelName = builder.channelName;
        programName = builder.programName;
        programId = builder.programId;
        showName = builder.showName;
        seasonNumber = builder.seasonNumber;
        episodeNumber = builder.episodeNumber;
        externalAppName = builder.externalAppName;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Nullable
    @Override
    public String getChannelId() {
        return channelId;
    }

    @Nullable
    @Override
    public String getChannelName() {
        return channelName;
    }

    @Nullable
    @Override
    public String getProgramName() {
        return programName;
    }

    @Nullable
    @Override
    public String getProgramId() {
        return programId;
    }

    @Nullable
    @Override
    public String getShowName() {
        return showName;
    }

    @Nullable
    @Override
    public String getSeasonNumber() {
        return seasonNumber;
    }

    @Nullable
    @Override
    public String getEpisodeNumber() {
        return episodeNumber;
    }

    @Nullable
    @Override
    public String getExternalAppName() {
        return externalAppName;
    }

    /**
     * Setters may be called in any order and more than once, and the last value wins. A field
     * never set stays null in the built model.
     */
    public static final class Builder {

        private String channelId;

        private String channelName;

        private String programName;

        private String programId;

        private String showName;

        private String seasonNumber;

        private String episodeNumber;

        private String externalAppName;

        /**
         * Private: builder() is the only way to get one.
         */
        private Builder() {
        }

        public Builder setChannelId(String channelId) {
            this.channelId = channelId;
            return this;
        }

        public Builder setChannelName(String channelName) {
            this.channelName = channelName;
            return this;
        }

        public Builder setProgramName(String programName) {
            this.programName = programName;
            return this;
        }

        public Builder setProgramId(String programId) {
            this.programId = programId;
            return this;
        }

        public Builder setShowName(String showName) {
            this.showName = showName;
            return this;
        }

        public Builder setSeasonNumber(String seasonNumber) {
            this.seasonNumber = seasonNumber;
            return this;
        }

        public Builder setEpisodeNumber(String episodeNumber) {
            this.episodeNumber = episodeNumber;
            return this;
        }

        public Builder setExternalAppName(String externalAppName) {
            this.externalAppName = externalAppName;
            return this;
        }

        /**
         * Each call makes a new model from the current values. One builder can therefore give
         * several models that differ only where setters ran between the builds.
         */
        public ThirdPartyTrackModel build() {
            return new ThirdPartyTrackModel(this);
        }
    }
}
