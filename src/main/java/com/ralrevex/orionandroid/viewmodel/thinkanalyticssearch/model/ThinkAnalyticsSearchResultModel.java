/*
 * Derives the values a search result shows from its stored fields. The result type and the four
 * type checks come from the nullable content source, and the display name depends on that type.
 * The progress of a live airing comes from the availability window and the server clock. Instances
 * come from builder(): its setters fill the stored fields, and build() returns the abstract
 * autoBuild() result as the interface type. Every type check goes through hasContentSource, so a
 * result without a content source fails all four checks and has result type 0.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;

/**
 * The value form of a search result. Its fields are held by ThinkAnalyticsSearchResultValue; the
 * values derived from them are worked out here and kept by CachedSearchResult.
 */
public abstract class ThinkAnalyticsSearchResultModel implements IThinkAnalyticsSearchResultModel {

    /**
     * These are compared against getContentSource() by the type checks below. A source that
     * matches none of the four makes every check false, but getResultType still returns its raw
     * value.
     */
    public static final int CONTENT_SOURCE_LINEAR = 1;
    public static final int CONTENT_SOURCE_VOD = 2;
    public static final int CONTENT_SOURCE_RECORDING = 3;
    public static final int CONTENT_SOURCE_CHANNEL = 101;

    /**
     * This is the only entry point for building. The concrete Builder is
     * ThinkAnalyticsSearchResultValue.Builder, so this class can stay abstract.
     */
    public static Builder builder() {
        return new ThinkAnalyticsSearchResultValue.Builder();
    }

    /**
     * The null test must come first: comparing the Integer with an int unboxes it, and unboxing a
     * missing content source would throw.
     */
    private boolean hasContentSource(int contentSource) {
        Integer value = getContentSource();
        return value != null && value == contentSource;
    }

    /**
     * Example: start 1000, end 2000 and server time 1250 give (250 * 100) / 1000 = 25. A server
     * time of 900 gives -10, clamped to 0; 2600 gives 160, clamped to 100. Division truncates
     * toward zero, so 1009 gives 0.
     */
    @Override
    public int getProgress() {
        long start = getAvailabilityStart();
        long end = getAvailabilityEnd();
        // start < 0 catches the -1 that marks an unknown start. end <= start keeps the divisor
        // positive, so an empty or inverted window returns 0 instead of dividing by zero or going
        // negative.
        if (!isLive() || start < 0 || end <= start) {
            return 0;
        }
        // Reads the server's time, not the device clock, so two calls on the same result can
        // return different values.
        long now = IServerTime.Impl.get().getServerTime();
        // Multiplying by 100 before dividing keeps the precision that dividing first would lose to
        // integer truncation; for example, 250 / 1000 would already be 0.
        long progress = (now - start) * 100 / (end - start);
        return (int) Math.max(0, Math.min(100, progress));
    }

    @Override
    public boolean isLinear() {
        return hasContentSource(CONTENT_SOURCE_LINEAR);
    }

    @Override
    public boolean isVod() {
        return hasContentSource(CONTENT_SOURCE_VOD);
    }

    @Override
    public boolean isRecording() {
        return hasContentSource(CONTENT_SOURCE_RECORDING);
    }

    @Override
    public boolean isChannel() {
        return hasContentSource(CONTENT_SOURCE_CHANNEL);
    }

    @Override
    public int getResultType() {
        // Unboxes only after the null check. 0 means no source and matches none of the four source
        // constants.
        Integer contentSource = getContentSource();
        return contentSource == null ? 0 : contentSource;
    }

    @Override
    public String getNameByResultType() {
        // A channel whose channel name is null gives "" rather than falling back to getName().
        String name = isChannel() ? getChannelName() : getName();
        return name == null ? "" : name;
    }

    public abstract static class Builder {

        public abstract Builder setAssociatedPicture(@Nullable String associatedPicture);

        public abstract Builder setName(@Nullable String name);

        public abstract Builder setProviderName(@Nullable String providerName);

        public abstract Builder setChannelName(@Nullable String channelName);

        public abstract Builder setNumberOfEpisodes(int numberOfEpisodes);

        public abstract Builder setSeasonNumber(@Nullable String seasonNumber);

        public abstract Builder setEpisodeNumber(@Nullable String episodeNumber);

        public abstract Builder setSeasonCount(int seasonCount);

        public abstract Builder setOfferPrice(@Nullable String offerPrice);

        public abstract Builder setRentalPeriod(@Nullable String rentalPeriod);

        public abstract Builder setCurrency(@Nullable String currency);

        public abstract Builder setContentSource(@Nullable Integer contentSource);

        public abstract Builder setEventId(@Nullable String eventId);

        public abstract Builder setCollapseSeries(boolean collapseSeries);

        public abstract Builder setTitleId(@Nullable String titleId);

        public abstract Builder setSeriesExists(boolean seriesExists);

        public abstract Builder setChannelNameAvailable(boolean channelNameAvailable);

        public abstract Builder setStationId(@Nullable String stationId);

        public abstract Builder setStationServiceId(@Nullable String stationServiceId);

        public abstract Builder setSeriesId(@Nullable String seriesId);

        public abstract Builder setDurationInSeconds(int durationInSeconds);

        public abstract Builder setAvailabilityStart(long availabilityStart);

        public abstract Builder setAvailabilityEnd(long availabilityEnd);

        public abstract Builder setReplay(boolean replay);

        public abstract Builder setRecordingStatus(String recordingStatus);

        public abstract Builder setProductEntitlementState(String productEntitlementState);

        public abstract Builder setProductEntitlementEnd(@Nullable String productEntitlementEnd);

        public abstract Builder setLive(boolean live);

        public abstract Builder setParentSeriesId(@Nullable String parentSeriesId);

        public abstract Builder setSeriesType(String seriesType);

        public abstract Builder setEntitled(boolean entitled);

        /**
         * Package-private, so only classes in this package can supply the concrete instance;
         * callers outside go through build().
         */
        abstract ThinkAnalyticsSearchResultModel autoBuild();

        /**
         * Returns the instance typed as the interface, so callers see only
         * IThinkAnalyticsSearchResultModel.
         */
        public IThinkAnalyticsSearchResultModel build() {
            return autoBuild();
        }
    }
}
