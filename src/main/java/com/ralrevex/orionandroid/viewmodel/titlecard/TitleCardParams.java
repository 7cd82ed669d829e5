/*
 * Describes one load of the title card as a value built through builder(), which returns
 * ImmutableTitleCardParams.Builder. The type and id choose what is loaded, and the other values
 * travel along with them. The id, media group type and both labels are @NonNull, whereas the
 * provider, the selections, the start time and the replay parameters are @Nullable.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams;

/**
 * What the title card executable loads: the page type and id, the media group type, labels for
 * the episode list and the selection to restore.
 */
public abstract class TitleCardParams {

    public static Builder builder() {
        return new ImmutableTitleCardParams.Builder();
    }

    /**
     * The type is a primitive int, so unlike the nullable start time it always has a value.
     */
    public abstract int getType();

    @NonNull
    public abstract String getId();

    @NonNull
    public abstract String getMediaGroupType();

    @NonNull
    public abstract String getSeriesIndicatorLabel();

    @NonNull
    public abstract String getEpisodeIndicatorLabel();

    @Nullable
    public abstract String getProviderId();

    /**
     * Null when there is no season selection to restore.
     */
    @Nullable
    public abstract String getSelectedSeasonId();

    /**
     * Null when there is no media item selection to restore.
     */
    @Nullable
    public abstract String getSelectedMediaItemId();

    public abstract boolean isNeedsShowEpisodes();

    @Nullable
    public abstract Long getStartTime();

    @Nullable
    public abstract ReplayTvMostRelevantRequestParams getReplayTvMostRelevantParams();

    public abstract static class Builder {
        public abstract Builder setType(int type);

        public abstract Builder setId(String id);

        public abstract Builder setMediaGroupType(String mediaGroupType);

        public abstract Builder setSeriesIndicatorLabel(String seriesIndicatorLabel);

        public abstract Builder setEpisodeIndicatorLabel(String episodeIndicatorLabel);

        public abstract Builder setProviderId(@Nullable String providerId);

        public abstract Builder setSelectedSeasonId(@Nullable String selectedSeasonId);

        public abstract Builder setSelectedMediaItemId(@Nullable String selectedMediaItemId);

        public abstract Builder setNeedsShowEpisodes(boolean needsShowEpisodes);

        public abstract Builder setStartTime(@Nullable Long startTime);

        public abstract Builder setReplayTvMostRelevantParams(@Nullable ReplayTvMostRelevantRequestParams replayTvMostRelevantParams);

        public abstract TitleCardParams build();
    }
}
