/*
 * An abstract value holding the record button's listing, station and recording fields, read
 * through getters and created through the abstract Builder. builder() returns
 * RecordingButtonDetailsImpl.ValueBuilder. update copies the listing, station and episode fields
 * from existing details and takes the recording fields from a summary, so the recording part can
 * change while the listing part stays fixed.
 */
package com.ralrevex.orionandroid.viewmodel.recording.ndvr;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary;

/**
 * What the record button of a listing needs: the listing and its station, and the state of its
 * network recording. Values come from RecordingButtonDetailsImpl through builder().
 */
public abstract class NdvrRecordingButtonDetails {

    /**
     * Nullable, so details can exist without a listing id.
     */
    @Nullable
    public abstract String getListingId();

    public abstract String getStationId();

    /**
     * The station service id, which also serves as the channel fallback when no recording channel
     * is stored.
     */
    public abstract String getStationServiceId();

    public abstract String getRecordingId();

    public abstract boolean isStationEntitled();

    /**
     * When built from a listing, this is the recording's show id, else the listing root id, else
     * an empty string.
     */
    public abstract String getRecordingShowId();

    public abstract String getChannelId();

    /**
     * When built from a listing, this is true unless the listing's media type is the episode type.
     */
    public abstract boolean isSingle();

    public abstract boolean isLive();

    public abstract boolean isFuture();

    public abstract String getTitle();

    public abstract String getChannelName();

    public abstract String getProgramName();

    @Nullable
    public abstract Long getSeasonNumber();

    @Nullable
    public abstract Long getEpisodeNumber();

    public abstract String getType();

    public abstract String getSource();

    /**
     * update resolves this from the summary's state string.
     */
    public abstract RecordingState getRecordingState();

    /**
     * When built from a listing, this is true exactly when the state is BLACKOUT. update copies
     * the old value even when the state changes.
     */
    public abstract boolean isBlackedOut();

    /**
     * Defaults to 0 when no recording row gives an episode count.
     */
    public abstract int getEpisodesCount();

    public static Builder builder() {
        return new RecordingButtonDetailsImpl.ValueBuilder();
    }

    /**
     * The details with the recording part taken from a fresh summary: its id, state, show id,
     * channel, type and source. A value the summary lacks (null) keeps the one the details had.
     */
    public static NdvrRecordingButtonDetails update(NdvrRecordingButtonDetails details, INdvrRecordingSummary summary) {
        // The recording id and the state always come from the summary, so a null recording id
        // there replaces the old one. The show id, channel, type and source fall back to the old
        // values through orElse. Every listing, station and episode field is copied unchanged.
        return builder()
                .setListingId(details.getListingId())
                .setStationId(details.getStationId())
                .setStationServiceId(details.getStationServiceId())
                .setRecordingId(summary.getRecordingId())
                .setStationEntitled(details.isStationEntitled())
                .setRecordingShowId(orElse(summary.getRecordingShowId(), details.getRecordingShowId()))
                .setChannelId(orElse(summary.getChannelId(), details.getChannelId()))
                .setSingle(details.isSingle())
                .setLive(details.isLive())
                .setFuture(details.isFuture())
                .setTitle(details.getTitle())
                .setChannelName(details.getChannelName())
                .setProgramName(details.getProgramName())
                .setSeasonNumber(details.getSeasonNumber())
                .setEpisodeNumber(details.getEpisodeNumber())
                .setType(orElse(summary.getType(), details.getType()))
                .setSource(orElse(summary.getSource(), details.getSource()))
                .setRecordingState(RecordingState.resolveBy(summary.getRecordingState()))
                .setBlackedOut(details.isBlackedOut())
                .setEpisodesCount(details.getEpisodesCount())
                .build();
    }

    /**
     * For example, orElse(null, "show") gives "show" and orElse("single", "show") gives "single".
     */
    private static String orElse(@Nullable String value, String fallback) {
        return value != null ? value : fallback;
    }

    /**
     * Each setter returns the builder so the calls can be chained. build() creates the details
     * from the values set.
     */
    public abstract static class Builder {

        public abstract Builder setListingId(@Nullable String listingId);

        public abstract Builder setStationId(String stationId);

        public abstract Builder setStationServiceId(String stationServiceId);

        public abstract Builder setRecordingId(String recordingId);

        public abstract Builder setStationEntitled(boolean stationEntitled);

        public abstract Builder setRecordingShowId(String recordingShowId);

        public abstract Builder setChannelId(String channelId);

        public abstract Builder setSingle(boolean single);

        public abstract Builder setLive(boolean live);

        public abstract Builder setFuture(boolean future);

        public abstract Builder setTitle(String title);

        public abstract Builder setChannelName(String channelName);

        public abstract Builder setProgramName(String programName);

        public abstract Builder setSeasonNumber(@Nullable Long seasonNumber);

        public abstract Builder setEpisodeNumber(@Nullable Long episodeNumber);

        public abstract Builder setType(String type);

        public abstract Builder setSource(String source);

        public abstract Builder setRecordingState(RecordingState recordingState);

        public abstract Builder setBlackedOut(boolean blackedOut);

        public abstract Builder setEpisodesCount(int episodesCount);

        public abstract NdvrRecordingButtonDetails build();
    }
}
