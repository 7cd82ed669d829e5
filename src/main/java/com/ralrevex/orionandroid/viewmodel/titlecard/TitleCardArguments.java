/*
 * Carries what a title card is opened with as a Parcelable value. Callers take a Builder from
 * builder(), set the ids they have and call build(), and each getter returns what was set. Every
 * id is @Nullable, so an id that was never set reads as null, while the media group type is
 * @NonNull.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard;

import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams;

/**
 * What a title card is opened with: the ids of the item (any of media item, media group, listing,
 * station or recording), its media group type, and an action to run on opening. It travels in
 * the intent that starts the title card.
 */
public abstract class TitleCardArguments implements Parcelable {

    /**
     * Presets the three values that have no nullable form, so a caller that sets only ids still
     * gets needsShowEpisodes false, an empty media group type and empty false.
     */
    public static Builder builder() {
        return new $AutoValue_TitleCardArguments.ArgumentsBuilder()
                .setNeedsShowEpisodes(false)
                .setMediaGroupType("")
                .setEmpty(false);
    }

    @Nullable
    public abstract TitleCardAutoAction getAutoAction();

    @Nullable
    public abstract String getMediaItemId();

    @Nullable
    public abstract String getMediaGroupId();

    @Nullable
    public abstract String getListingId();

    @Nullable
    public abstract String getStationId();

    @Nullable
    public abstract String getNdvrRecordingId();

    @Nullable
    public abstract String getListingIdForNdvr();

    public abstract boolean isNeedsShowEpisodes();

    @NonNull
    public abstract String getMediaGroupType();

    /**
     * The start time is a boxed Long, so a missing time is null rather than zero.
     */
    @Nullable
    public abstract Long getStartTime();

    public abstract boolean isEmpty();

    @Nullable
    public abstract ReplayTvMostRelevantRequestParams getReplayTvMostRelevantParams();

    @Nullable
    public abstract String getSeasonId();

    /**
     * Each setter returns the builder, so calls chain. Setting a value twice keeps the last one.
     */
    public abstract static class Builder {
        public abstract Builder setAutoAction(@Nullable TitleCardAutoAction autoAction);

        public abstract Builder setMediaItemId(@Nullable String mediaItemId);

        public abstract Builder setMediaGroupId(@Nullable String mediaGroupId);

        public abstract Builder setListingId(@Nullable String listingId);

        public abstract Builder setStationId(@Nullable String stationId);

        public abstract Builder setNdvrRecordingId(@Nullable String ndvrRecordingId);

        public abstract Builder setListingIdForNdvr(@Nullable String listingIdForNdvr);

        public abstract Builder setNeedsShowEpisodes(boolean needsShowEpisodes);

        public abstract Builder setMediaGroupType(String mediaGroupType);

        public abstract Builder setStartTime(@Nullable Long startTime);

        public abstract Builder setEmpty(boolean empty);

        public abstract Builder setReplayTvMostRelevantParams(@Nullable ReplayTvMostRelevantRequestParams replayTvMostRelevantParams);

        public abstract Builder setSeasonId(@Nullable String seasonId);

        public abstract TitleCardArguments build();
    }
}
