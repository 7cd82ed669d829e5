/*
 * Declares the episode as an abstract value. Its getters come from IEpisode, and its concrete
 * class and builder come from EpisodeValue, reached through builder().
 * BaseEpisodesListExecutable.toEpisode fills the builder from each database row, while
 * getEpisodeWithIds builds a probe that holds only ids. compareTo matches on those ids and never
 * returns 0, so it serves a lookup against such a probe and gives no order for sorting.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.ralrevex.orionandroid.interfaces.titlecard.IActions;
import com.ralrevex.orionandroid.interfaces.titlecard.IChromeCastSupports;
import com.ralrevex.orionandroid.interfaces.titlecard.IPlaybackRawData;
import com.ralrevex.orionandroid.interfaces.titlecard.IThirdPartyModel;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.Actions;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ChromeCastSupports;

import java.util.Collections;
import java.util.List;

/**
 * Value form of an episode. Its natural order is no ordering: compareTo tells whether another
 * episode is the one an id points at (see getEpisodeWithIds).
 */
public abstract class Episode implements IEpisode, Comparable<IEpisode> {

    public static Builder builder() {
        return new EpisodeValue.EpisodeBuilder();
    }

    /**
     * An episode that holds only the given ids, to find the episode they point at in a list: its
     * compareTo returns 1 for an episode with the same media item id or listing id, else -1.
     */
    public static Episode getEpisodeWithIds(@Nullable String mediaItemId, @Nullable String listingId) {
        // Each primitive or unannotated field gets a neutral value (false, 0, an empty list, empty
        // Actions and ChromeCastSupports, ""), leaving the two ids as all that tells one probe
        // from another.
        return builder()
                .setMediaItemId(mediaItemId)
                .setListingId(listingId)
                .setBlurredImage(false)
                .setLive(false)
                .setReplay(false)
                .setAlternativeProviders(Collections.<IAlternativeProvidersModel>emptyList())
                .setActions(Actions.builder().build())
                .setStationRecordingPaddingInMillis(0)
                .setType(0)
                .setChromecastSupports(ChromeCastSupports.builder().build())
                .setMediaGroupTitle("")
                .setAdult(false)
                .build();
    }

    @Override
    public int compareTo(IEpisode other) {
        // A null id on this side never matches, so a probe with both ids null compares -1 against
        // every episode. For example, a probe with mediaItemId "m1" gives 1 against an episode
        // with media item "m1", and -1 against one that has only listing "l1".
        boolean sameItem = getMediaItemId() != null && getMediaItemId().equals(other.getMediaItemId());
        boolean sameListing = getListingId() != null && getListingId().equals(other.getListingId());
        // For two matching episodes a.compareTo(b) and b.compareTo(a) both give 1, so the result
        // says match or no match and carries no order.
        return sameItem || sameListing ? 1 : -1;
    }

    public abstract Builder toBuilder();

    public abstract static class Builder {
        public abstract Builder setBlurredImage(boolean blurredImage);

        public abstract Builder setLive(boolean live);

        public abstract Builder setStreamImageUrl(@Nullable String streamImageUrl);

        public abstract Builder setEpisodeStillUrl(@Nullable String episodeStillUrl);

        public abstract Builder setBasicPosterUrl(@Nullable String basicPosterUrl);

        public abstract Builder setEpisodePosterUrl(@Nullable String episodePosterUrl);

        public abstract Builder setShowPosterUrl(@Nullable String showPosterUrl);

        public abstract Builder setImageUrlPortrait(@Nullable String imageUrlPortrait);

        public abstract Builder setBoxArtUrl(@Nullable String boxArtUrl);

        public abstract Builder setImageUrlLand(@Nullable String imageUrlLand);

        public abstract Builder setImageUrlLandProductionStillUrl(@Nullable String imageUrlLandProductionStillUrl);

        public abstract Builder setScreenGrab1Url(@Nullable String screenGrab1Url);

        public abstract Builder setStillUrl(@Nullable String stillUrl);

        public abstract Builder setMediaItemId(@Nullable String mediaItemId);

        public abstract Builder setListingId(@Nullable String listingId);

        public abstract Builder setNdvrRecordingId(@Nullable String ndvrRecordingId);

        public abstract Builder setVideoStreamUrl(@Nullable String videoStreamUrl);

        public abstract Builder setEpisodeTitle(@Nullable String episodeTitle);

        /**
         * toEpisode stores here the text from EpisodeIndicatorFormatter, such as "S2 E5", or ""
         * when season and episode are both unknown.
         */
        public abstract Builder setMetadata(@Nullable String metadata);

        public abstract Builder setEpisodeAirDateShort(@Nullable String episodeAirDateShort);

        public abstract Builder setSynopsis(@Nullable String synopsis);

        public abstract Builder setEndTime(@Nullable Long endTime);

        public abstract Builder setDateType(@Nullable Integer dateType);

        public abstract Builder setEpisodeNumber(@Nullable Long episodeNumber);

        public abstract Builder setRecordingStatus(@Nullable String recordingStatus);

        public abstract Builder setNdvrRecordingStatus(@Nullable String ndvrRecordingStatus);

        public abstract Builder setWatchlistId(@Nullable String watchlistId);

        /**
         * In milliseconds; toEpisode multiplies the stored seconds by 1000.
         */
        public abstract Builder setDuration(@Nullable Long duration);

        public abstract Builder setReplay(boolean replay);

        public abstract Builder setPlaybackRawData(@Nullable IPlaybackRawData playbackRawData);

        public abstract Builder setStationId(@Nullable String stationId);

        public abstract Builder setStationServiceId(@Nullable String stationServiceId);

        public abstract Builder setListingCridImiId(@Nullable String listingCridImiId);

        /**
         * toEpisode passes the parsed list, which is empty when the row has no providers.
         */
        public abstract Builder setAlternativeProviders(List<IAlternativeProvidersModel> alternativeProviders);

        public abstract Builder setDefaultProvider(@Nullable IAlternativeProvidersModel defaultProvider);

        public abstract Builder setActions(IActions actions);

        public abstract Builder setBookmark(@Nullable IBookmark bookmark);

        /**
         * In milliseconds, and 0 when the row has no padding.
         */
        public abstract Builder setStationRecordingPaddingInMillis(long stationRecordingPaddingInMillis);

        /**
         * The item type of the list that built the episode: 0 for listings, 1 for media items, as
         * in BaseEpisodesListExecutable.getItemType; the probe uses 0.
         */
        public abstract Builder setType(int type);

        public abstract Builder setThirdPartyModel(@Nullable IThirdPartyModel thirdPartyModel);

        public abstract Builder setChromecastSupports(IChromeCastSupports chromecastSupports);

        public abstract Builder setMediaGroupTitle(String mediaGroupTitle);

        public abstract Builder setShareableLink(@Nullable String shareableLink);

        /**
         * toEpisode passes the same item poster to both this setter and setBasicPosterUrl.
         */
        public abstract Builder setPoster(@Nullable String poster);

        public abstract Builder setMediaType(@Nullable MediaType mediaType);

        public abstract Builder setAdult(boolean adult);

        public abstract Episode build();
    }
}
