/*
 * Defines the full title-card detail model on top of playback data. It adds the actions,
 * descriptive and image metadata, series numbering, recording summaries, third-party, sports
 * pay-per-view and rental data, and presentation flags. Several parent getters are redeclared to
 * add Gson names or nullability. The nested Impl returns updated copies through the builder of
 * TitleCardDetailsModel, and leaves any other implementation unchanged.
 */
package com.ralrevex.orionandroid.interfaces.titlecard;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.viewmodel.mysports.IMySportsPpvModel;
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingModel;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.INdvrRecordingSummary;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.TitleCardDetailsModel;

import java.util.List;

public interface ITitleCardDetailsModel extends IPlaybackRawData {
    /**
     * Actions are non-null, and Impl.updateActions replaces them by building a copy rather than
     * mutating the model.
     */
    @NonNull
    IActions getActions();

    @Nullable
    @SerializedName("ageRating")
    String getAgeRating();

    @Nullable
    @SerializedName("airingDate")
    String getAiringDate();

    @Nullable
    String getAlternativeProviders();

    @NonNull
    List<String> getAudioTracksDescription();

    @NonNull
    List<String> getAudioTracksMain();

    @Nullable
    String getBackgroundUrl();

    @Nullable
    String getBlackouts();

    @Nullable
    String getBoxArtImageUrl();

    @Nullable
    String getBoxCoverImageUrl();

    @Nullable
    String getCast();

    @Nullable
    String getChannelLogo();

    @Nullable
    @SerializedName("channelTitle")
    String getChannelTitle();

    @NonNull
    IChromeCastSupports getChromeCastSupports();

    @Nullable
    String getCurrentVodType();

    @Nullable
    @SerializedName("description")
    String getDescription();

    @Nullable
    @SerializedName("director")
    String getDirector();

    /**
     * These overrides exist to attach a SerializedName or nullability to getters inherited from
     * IPlaybackRawData.
     */
    @Nullable
    @Override
    @SerializedName("duration")
    Integer getDuration();

    @Nullable
    @SerializedName("durationAsMinutes")
    String getDurationAsMinutes();

    @Nullable
    @SerializedName("durationAsString")
    String getDurationAsString();

    @Nullable
    @SerializedName("episodeIndicator")
    String getEpisodeIndicator();

    @Nullable
    String getEpisodePosterImageUrl();

    @Nullable
    @SerializedName("expirationDate")
    Long getExpirationDate();

    @Nullable
    String getExternalAppName();

    @Nullable
    String getExternalAppStreamUrl();

    @SerializedName("genres")
    @Nullable
    String getGenres();

    @Nullable
    String getHighResLandscapeProductionStillImageUrl();

    @Nullable
    String getImageStreamUrl();

    @Nullable
    String getImageUrlLand();

    @Nullable
    String getImageUrlPortrait();

    @Nullable
    String getImdbRating();

    @Nullable
    String getItemIdAsString();

    @Nullable
    String getItemTitle();

    @SuppressWarnings("deprecation")
    @Nullable
    List<IRecordingModel> getLegacyRecordingModelList();

    /**
     * The listing id here is a nullable Long, while the parent also exposes getListingIdAsString.
     */
    @Nullable
    Long getListingId();

    @Nullable
    String getLiveContentState();

    @Nullable
    String getLiveVideoContentLocator();

    @Nullable
    @SerializedName("mainGenre")
    String getMainGenre();

    /**
     * Primitive int, so an absent value cannot be told apart from zero.
     */
    int getMaxDownloadsPerAsset();

    @Nullable
    @Override
    @SerializedName("mediaGroupId")
    String getMediaGroupId();

    @Nullable
    String getMediaGroupTitle();

    @Nullable
    @SerializedName("mediaType")
    MediaType getMediaType();

    @Nullable
    IMySportsPpvModel getMySportsPpvModel();

    @Nullable
    INdvrRecordingSummary getNdvrRecordingSummary();

    @Nullable
    String getParentId();

    @Nullable
    String getPoster();

    @Nullable
    String getProductIds();

    @Nullable
    @SerializedName("programId")
    String getProgramId();

    @Nullable
    @SerializedName("providerId")
    String getProviderId();

    @Nullable
    String getRelatedId();

    @Nullable
    MediaType getRelatedItemMediaType();

    /**
     * Primitive long, so it cannot be null the way the other date-like getters can.
     */
    long getRentalEntitlementEnd();

    @Nullable
    @SerializedName("rootId")
    String getRootId();

    @Nullable
    String getRootMediaGroupId();

    @Nullable
    String getScreenGrab1ImageUrl();

    @Nullable
    @SerializedName("secondaryTitle")
    String getSecondaryTitle();

    /**
     * seriesAmount and seriesEpisodeNumber are primitives, while seriesNumber is a nullable Long.
     */
    @SerializedName("seriesAmount")
    int getSeriesAmount();

    @SerializedName("seriesEpisodeNumber")
    long getSeriesEpisodeNumber();

    @Nullable
    @SerializedName("seriesNumber")
    Long getSeriesNumber();

    @Nullable
    String getShareableLink();

    @Nullable
    @Override
    @SerializedName("stationId")
    String getStationId();

    @Nullable
    Long getStationReplayAvailability();

    @Nullable
    @Override
    String getStationServiceId();

    @Nullable
    @SerializedName("stationTitle")
    String getStationTitle();

    @Nullable
    String getStillImage();

    @Nullable
    String getStillImageUrl();

    @Nullable
    String getStudioName();

    @Nullable
    String getSubGenre();

    @Nullable
    String getSubtitles();

    @Nullable
    IThirdPartyModel getThirdPartyModel();

    @Override
    @SerializedName("title")
    String getTitle();

    @Nullable
    Integer getTvodProductCount();

    @Nullable
    List<String> getTvodProductIds();

    @Nullable
    String getVideoContentLocator();

    @Nullable
    String getWatchlistId();

    @Nullable
    @SerializedName("yearOfProduction")
    String getYearOfProduction();

    @SerializedName("adult")
    boolean isAdult();

    boolean isBlackedOut();

    @SerializedName("future")
    boolean isFuture();

    boolean isHD();

    boolean isHasReminder();

    @SerializedName("live")
    boolean isLive();

    boolean isMySportsChannel();

    boolean isOutOfCountry3GStreamingEnabled();

    boolean isOutOfHomeEnabled();

    boolean isPast();

    boolean isStationReplayEntitled();

    boolean isWifiOnlyEnabled();

    /**
     * Static helpers only. The private constructor prevents instances.
     */
    final class Impl {
        private Impl() {
        }

        /**
         * When the model is a TitleCardDetailsModel, returns a new instance with the actions
         * replaced. Any other implementation, or null, fails the instanceof check and comes back
         * unchanged, so the new actions are not applied to it.
         */
        public static ITitleCardDetailsModel updateActions(ITitleCardDetailsModel model, IActions actions) {
            if (model instanceof TitleCardDetailsModel) {
                return ((TitleCardDetailsModel) model).toBuilder().setActions(actions).build();
            }

            return model;
        }

        /**
         * Works like updateActions, but sets the bookmark, and a non-TitleCardDetailsModel
         * argument is returned untouched.
         */
        public static ITitleCardDetailsModel updateBookmark(ITitleCardDetailsModel model, IBookmark bookmark) {
            if (model instanceof TitleCardDetailsModel) {
                return ((TitleCardDetailsModel) model).toBuilder().setBookmark(bookmark).build();
            }

            return model;
        }
    }
}
