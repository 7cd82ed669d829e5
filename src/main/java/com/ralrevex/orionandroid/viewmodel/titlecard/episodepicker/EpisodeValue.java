/*
 * Holds one episode's display, playback and recording data as an immutable Episode whose fields
 * are set once and only read afterwards. EpisodeBuilder is the only caller of the private
 * constructor. It starts either empty or filled from an existing Episode through toBuilder, takes
 * values through chained setters, and in build checks ten required properties before creating the
 * instance. equals compares against any Episode through its getters. hashCode folds the same
 * fields in the same order, so two objects that compare equal also hash alike. A copy made with
 * toBuilder leaves the original untouched.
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

import java.util.List;

/**
 * Final and package-private with a private constructor, so outside code gets instances only from
 * EpisodeBuilder.build and reads them through the Episode getters it overrides.
 */
final class EpisodeValue extends Episode {
    private final String screenGrab1Url;
    private final MediaType mediaType;
    private final String synopsis;
    private final String stationId;
    private final String episodeAirDateShort;
    /**
     * The list reference is stored exactly as the builder received it. Whoever still holds that
     * list shares it with this object, and any change to its elements shows up in equals, hashCode
     * and toString here.
     */
    private final List<IAlternativeProvidersModel> alternativeProviders;
    private final Integer dateType;
    private final Long endTime;
    private final String watchlistId;
    /**
     * Never null on an instance made by build, because both the builder setter and build reject
     * null. equals and hashCode call methods on it without a null check.
     */
    private final String mediaGroupTitle;
    private final String imageUrlLand;
    private final String recordingStatus;
    private final String mediaItemId;
    private final String metadata;
    private final String imageUrlLandProductionStillUrl;
    private final Long duration;
    private final String poster;
    /**
     * The booleans and the long and int below are primitives here. The builder tracks them as
     * boxed values only to detect "not set", and unboxes them once build has checked them.
     */
    private final boolean adult;
    private final boolean live;
    private final String episodeTitle;
    private final String ndvrRecordingStatus;
    private final String imageUrlPortrait;
    private final String shareableLink;
    /**
     * A plain long with no null state. Its hash is folded from both 32-bit halves in hashCode, so
     * a value above the int range still changes the hash.
     */
    private final long stationRecordingPaddingInMillis;
    private final String streamImageUrl;
    private final IThirdPartyModel thirdPartyModel;
    private final String stationServiceId;
    private final String videoStreamUrl;
    private final String episodePosterUrl;
    private final String boxArtUrl;
    /**
     * Required and never null after build. equals and hashCode dereference it directly instead of
     * using the null-safe comparison that the optional fields get.
     */
    private final IChromeCastSupports chromecastSupports;
    private final String listingCridImiId;
    private final Long episodeNumber;
    /**
     * Passed through unchanged as an int. No range is enforced here, so any int the builder
     * receives ends up in this field, in equals and in the hash.
     */
    private final int type;
    private final String stillUrl;
    private final String showPosterUrl;
    private final IPlaybackRawData playbackRawData;
    private final String listingId;
    /**
     * Required and never null after build, just like chromecastSupports. setActions throws at once
     * on null, and build refuses to run while it is unset.
     */
    private final IActions actions;
    private final String episodeStillUrl;
    private final boolean replay;
    private final String basicPosterUrl;
    private final IAlternativeProvidersModel defaultProvider;
    private final String ndvrRecordingId;
    private final boolean blurredImage;
    private final IBookmark bookmark;

    /**
     * Stores each argument as given, with no copying or validation; the null checks for required
     * values live in EpisodeBuilder.build, its only caller. The parameter order differs from the
     * field declaration order and must match the call in build exactly. Many neighbouring
     * parameters share a type (String, Long, boolean), so a swapped pair would still compile but
     * would silently put, for example, a poster URL into the still URL field.
     */
    private EpisodeValue(
            boolean blurredImage, boolean live,
            @Nullable String streamImageUrl,
            @Nullable String episodeStillUrl,
            @Nullable String basicPosterUrl,
            @Nullable String episodePosterUrl,
            @Nullable String showPosterUrl,
            @Nullable String imageUrlPortrait,
            @Nullable String boxArtUrl,
            @Nullable String imageUrlLand,
            @Nullable String imageUrlLandProductionStillUrl,
            @Nullable String screenGrab1Url,
            @Nullable String stillUrl,
            @Nullable String mediaItemId,
            @Nullable String listingId,
            @Nullable String ndvrRecordingId,
            @Nullable String videoStreamUrl,
            @Nullable String episodeTitle,
            @Nullable String metadata,
            @Nullable String episodeAirDateShort,
            @Nullable String synopsis,
            @Nullable Long endTime,
            @Nullable Integer dateType,
            @Nullable Long episodeNumber,
            @Nullable String recordingStatus,
            @Nullable String ndvrRecordingStatus,
            @Nullable String watchlistId,
            @Nullable Long duration,
            boolean replay,
            @Nullable IPlaybackRawData playbackRawData,
            @Nullable String stationId,
            @Nullable String stationServiceId,
            @Nullable String listingCridImiId,
            List<IAlternativeProvidersModel> alternativeProviders,
            @Nullable IAlternativeProvidersModel defaultProvider,
            IActions actions,
            @Nullable IBookmark bookmark,
            long stationRecordingPaddingInMillis,
            int type,
            @Nullable IThirdPartyModel thirdPartyModel,
            IChromeCastSupports chromecastSupports,
            String mediaGroupTitle,
            @Nullable String shareableLink,
            @Nullable String poster,
            @Nullable MediaType mediaType,
            boolean adult) {
        this.blurredImage = blurredImage;
        this.live = live;
        this.streamImageUrl = streamImageUrl;
        this.episodeStillUrl = episodeStillUrl;
        this.basicPosterUrl = basicPosterUrl;
        this.episodePosterUrl = episodePosterUrl;
        this.showPosterUrl = showPosterUrl;
        this.imageUrlPortrait = imageUrlPortrait;
        this.boxArtUrl = boxArtUrl;
        this.imageUrlLand = imageUrlLand;
        this.imageUrlLandProductionStillUrl = imageUrlLandProductionStillUrl;
        this.screenGrab1Url = screenGrab1Url;
        this.stillUrl = stillUrl;
        this.mediaItemId = mediaItemId;
        this.listingId = listingId;
        this.ndvrRecordingId = ndvrRecordingId;
        this.videoStreamUrl = videoStreamUrl;
        this.episodeTitle = episodeTitle;
        this.metadata = metadata;
        this.episodeAirDateShort = episodeAirDateShort;
        this.synopsis = synopsis;
        this.endTime = endTime;
        this.dateType = dateType;
        this.episodeNumber = episodeNumber;
        this.recordingStatus = recordingStatus;
        this.ndvrRecordingStatus = ndvrRecordingStatus;
        this.watchlistId = watchlistId;
        this.duration = duration;
        this.replay = replay;
        this.playbackRawData = playbackRawData;
        this.stationId = stationId;
        this.stationServiceId = stationServiceId;
        this.listingCridImiId = listingCridImiId;
        this.alternativeProviders = alternativeProviders;
        this.defaultProvider = defaultProvider;
        this.actions = actions;
        this.bookmark = bookmark;
        this.stationRecordingPaddingInMillis = stationRecordingPaddingInMillis;
        this.type = type;
        this.thirdPartyModel = thirdPartyModel;
        this.chromecastSupports = chromecastSupports;
        this.mediaGroupTitle = mediaGroupTitle;
        this.shareableLink = shareableLink;
        this.poster = poster;
        this.mediaType = mediaType;
        this.adult = adult;
    }

    /**
     * The boolean getters return the primitive fields directly, so they never return null and need
     * no unboxing.
     */
    @Override
    public boolean isBlurredImage() {
        return this.blurredImage;
    }

    @Override
    public boolean isLive() {
        return this.live;
    }

    /**
     * The image URL getters return whatever the builder held, and null whenever no setter or
     * copied source supplied a value. Callers that choose between several image kinds must handle
     * each one being absent.
     */
    @Nullable
    @Override
    public String getStreamImageUrl() {
        return this.streamImageUrl;
    }

    @Nullable
    @Override
    public String getEpisodeStillUrl() {
        return this.episodeStillUrl;
    }

    @Nullable
    @Override
    public String getBasicPosterUrl() {
        return this.basicPosterUrl;
    }

    @Nullable
    @Override
    public String getEpisodePosterUrl() {
        return this.episodePosterUrl;
    }

    @Nullable
    @Override
    public String getShowPosterUrl() {
        return this.showPosterUrl;
    }

    @Nullable
    @Override
    public String getImageUrlPortrait() {
        return this.imageUrlPortrait;
    }

    @Nullable
    @Override
    public String getBoxArtUrl() {
        return this.boxArtUrl;
    }

    @Nullable
    @Override
    public String getImageUrlLand() {
        return this.imageUrlLand;
    }

    @Nullable
    @Override
    public String getImageUrlLandProductionStillUrl() {
        return this.imageUrlLandProductionStillUrl;
    }

    @Nullable
    @Override
    public String getScreenGrab1Url() {
        return this.screenGrab1Url;
    }

    @Nullable
    @Override
    public String getStillUrl() {
        return this.stillUrl;
    }

    /**
     * Identifiers such as the media item, listing and recording ids are optional here. An instance
     * can be built without any of them, so lookups based on these values must allow for null.
     */
    @Nullable
    @Override
    public String getMediaItemId() {
        return this.mediaItemId;
    }

    @Nullable
    @Override
    public String getListingId() {
        return this.listingId;
    }

    @Nullable
    @Override
    public String getNdvrRecordingId() {
        return this.ndvrRecordingId;
    }

    @Nullable
    @Override
    public String getVideoStreamUrl() {
        return this.videoStreamUrl;
    }

    @Nullable
    @Override
    public String getEpisodeTitle() {
        return this.episodeTitle;
    }

    @Nullable
    @Override
    public String getMetadata() {
        return this.metadata;
    }

    @Nullable
    @Override
    public String getEpisodeAirDateShort() {
        return this.episodeAirDateShort;
    }

    @Nullable
    @Override
    public String getSynopsis() {
        return this.synopsis;
    }

    /**
     * Boxed Long, so null means "no value" and is kept apart from 0. equals treats null and 0 as
     * different, and hashCode maps null to 0 while Long 0 also hashes to 0.
     */
    @Nullable
    @Override
    public Long getEndTime() {
        return this.endTime;
    }

    /**
     * Boxed Integer. A null dateType and a set value compare unequal, and the nullable result must
     * be checked before it is unboxed.
     */
    @Nullable
    @Override
    public Integer getDateType() {
        return this.dateType;
    }

    /**
     * A nullable Long. Code that does arithmetic or formatting on the episode number has to handle
     * null first, or unboxing will throw NullPointerException.
     */
    @Nullable
    @Override
    public Long getEpisodeNumber() {
        return this.episodeNumber;
    }

    @Nullable
    @Override
    public String getRecordingStatus() {
        return this.recordingStatus;
    }

    @Nullable
    @Override
    public String getNdvrRecordingStatus() {
        return this.ndvrRecordingStatus;
    }

    @Nullable
    @Override
    public String getWatchlistId() {
        return this.watchlistId;
    }

    /**
     * Null when no duration was supplied, which is different from a duration of 0 in both equals
     * and toString.
     */
    @Nullable
    @Override
    public Long getDuration() {
        return this.duration;
    }

    @Override
    public boolean isReplay() {
        return this.replay;
    }

    @Nullable
    @Override
    public IPlaybackRawData getPlaybackRawData() {
        return this.playbackRawData;
    }

    @Nullable
    @Override
    public String getStationId() {
        return this.stationId;
    }

    @Nullable
    @Override
    public String getStationServiceId() {
        return this.stationServiceId;
    }

    @Nullable
    @Override
    public String getListingCridImiId() {
        return this.listingCridImiId;
    }

    @NonNull
    @Override
    public List<IAlternativeProvidersModel> getAlternativeProviders() {
        return this.alternativeProviders;
    }

    @Nullable
    @Override
    public IAlternativeProvidersModel getDefaultProvider() {
        return this.defaultProvider;
    }

    /**
     * Non-null for the same reason as the providers list: its setter throws on null and build
     * lists it among the required properties.
     */
    @NonNull
    @Override
    public IActions getActions() {
        return this.actions;
    }

    @Nullable
    @Override
    public IBookmark getBookmark() {
        return this.bookmark;
    }

    /**
     * Returns the primitive, so a padding that was never meaningful still reads as whatever long
     * the builder was given. build only guarantees that some value was set.
     */
    @Override
    public long getStationRecordingPaddingInMillis() {
        return this.stationRecordingPaddingInMillis;
    }

    /**
     * Always an int. build fails with "type" in its message when no value was set, so a default of
     * 0 is never filled in silently.
     */
    @Override
    public int getType() {
        return this.type;
    }

    @Nullable
    @Override
    public IThirdPartyModel getThirdPartyModel() {
        return this.thirdPartyModel;
    }

    /**
     * Required. Non-null is guaranteed by the throwing setter and the check in build, which lets
     * equals and hashCode call it directly.
     */
    @Override
    @NonNull
    public IChromeCastSupports getChromecastSupports() {
        return this.chromecastSupports;
    }

    /**
     * Not annotated, but never null on a built instance because setMediaGroupTitle and build both
     * reject null.
     */
    @Override
    public String getMediaGroupTitle() {
        return this.mediaGroupTitle;
    }

    @Nullable
    @Override
    public String getShareableLink() {
        return this.shareableLink;
    }

    @Nullable
    @Override
    public String getPoster() {
        return this.poster;
    }

    /**
     * Nullable enum value. equals compares it with equals and hashCode uses its hash, with null
     * mapping to 0.
     */
    @Nullable
    @Override
    public MediaType getMediaType() {
        return this.mediaType;
    }

    /**
     * Plain primitive read. The builder requires adult to be set explicitly, since build fails
     * with "adult" in its message otherwise.
     */
    @Override
    public boolean isAdult() {
        return this.adult;
    }

    /**
     * Builds a single line that lists every field in constructor order, under the label Episode
     * rather than this class name. Null fields print as null, and nested objects and the providers
     * list print through their own toString.
     */
    @Override
    public String toString() {
        return "Episode{"
                + "blurredImage=" + this.blurredImage
                + ", "
                + "live=" + this.live
                + ", "
                + "streamImageUrl=" + this.streamImageUrl
                + ", "
                + "episodeStillUrl=" + this.episodeStillUrl
                + ", "
                + "basicPosterUrl=" + this.basicPosterUrl
                + ", "
                + "episodePosterUrl=" + this.episodePosterUrl
                + ", "
                + "showPosterUrl=" + this.showPosterUrl
                + ", "
                + "imageUrlPortrait=" + this.imageUrlPortrait
                + ", "
                + "boxArtUrl=" + this.boxArtUrl
                + ", "
                + "imageUrlLand=" + this.imageUrlLand
                + ", "
                + "imageUrlLandProductionStillUrl=" + this.imageUrlLandProductionStillUrl
                + ", "
                + "screenGrab1Url=" + this.screenGrab1Url
                + ", "
                + "stillUrl=" + this.stillUrl
                + ", "
                + "mediaItemId=" + this.mediaItemId
                + ", "
                + "listingId=" + this.listingId
                + ", "
                + "ndvrRecordingId=" + this.ndvrRecordingId
                + ", "
                + "videoStreamUrl=" + this.videoStreamUrl
                + ", "
                + "episodeTitle=" + this.episodeTitle
                + ", "
                + "metadata=" + this.metadata
                + ", "
                + "episodeAirDateShort=" + this.episodeAirDateShort
                + ", "
                + "synopsis=" + this.synopsis
                + ", "
                + "endTime=" + this.endTime
                + ", "
                + "dateType=" + this.dateType
                + ", "
                + "episodeNumber=" + this.episodeNumber
                + ", "
                + "recordingStatus=" + this.recordingStatus
                + ", "
                + "ndvrRecordingStatus=" + this.ndvrRecordingStatus
                + ", "
                + "watchlistId=" + this.watchlistId
                + ", "
                + "duration=" + this.duration
                + ", "
                + "replay=" + this.replay
                + ", "
                + "playbackRawData=" + this.playbackRawData
                + ", "
                + "stationId=" + this.stationId
                + ", "
                + "stationServiceId=" + this.stationServiceId
                + ", "
                + "listingCridImiId=" + this.listingCridImiId
                + ", "
                + "alternativeProviders=" + this.alternativeProviders
                + ", "
                + "defaultProvider=" + this.defaultProvider
                + ", "
                + "actions=" + this.actions
                + ", "
                + "bookmark=" + this.bookmark
                + ", "
                + "stationRecordingPaddingInMillis=" + this.stationRecordingPaddingInMillis
                + ", "
                + "type=" + this.type
                + ", "
                + "thirdPartyModel=" + this.thirdPartyModel
                + ", "
                + "chromecastSupports=" + this.chromecastSupports
                + ", "
                + "mediaGroupTitle=" + this.mediaGroupTitle
                + ", "
                + "shareableLink=" + this.shareableLink
                + ", "
                + "poster=" + this.poster
                + ", "
                + "mediaType=" + this.mediaType
                + ", "
                + "adult=" + this.adult
                + "}";
    }

    /**
     * Accepts any Episode, not just this class, and compares every field through the other
     * object's getters. An Episode from another subclass with equal values therefore compares
     * equal from this side. Optional fields use a null-safe pattern: both null counts as equal,
     * while exactly one null counts as unequal. For example, a null streamImageUrl against "a"
     * gives false.
     */
    @Override
    public boolean equals(Object o) {
        // An identity check returns early for the same object, which skips every field comparison.
        if (o == this) {
            return true;
        }
        // instanceof is false for null, so a null argument falls through to return false without
        // throwing.
        if (o instanceof Episode) {
            Episode that = (Episode) o;
            // Primitives are compared with ==. The four required object fields are compared with
            // equals without a null guard, which relies on build having rejected null for them.
            return this.blurredImage == that.isBlurredImage()
                    && this.live == that.isLive()
                    && (this.streamImageUrl == null ? that.getStreamImageUrl() == null : this.streamImageUrl.equals(that.getStreamImageUrl()))
                    && (this.episodeStillUrl == null ? that.getEpisodeStillUrl() == null : this.episodeStillUrl.equals(that.getEpisodeStillUrl()))
                    && (this.basicPosterUrl == null ? that.getBasicPosterUrl() == null : this.basicPosterUrl.equals(that.getBasicPosterUrl()))
                    && (this.episodePosterUrl == null ? that.getEpisodePosterUrl() == null : this.episodePosterUrl.equals(that.getEpisodePosterUrl()))
                    && (this.showPosterUrl == null ? that.getShowPosterUrl() == null : this.showPosterUrl.equals(that.getShowPosterUrl()))
                    && (this.imageUrlPortrait == null ? that.getImageUrlPortrait() == null : this.imageUrlPortrait.equals(that.getImageUrlPortrait()))
                    && (this.boxArtUrl == null ? that.getBoxArtUrl() == null : this.boxArtUrl.equals(that.getBoxArtUrl()))
                    && (this.imageUrlLand == null ? that.getImageUrlLand() == null : this.imageUrlLand.equals(that.getImageUrlLand()))
                    && (this.imageUrlLandProductionStillUrl == null ? that.getImageUrlLandProductionStillUrl() == null : this.imageUrlLandProductionStillUrl.equals(that.getImageUrlLandProductionStillUrl()))
                    && (this.screenGrab1Url == null ? that.getScreenGrab1Url() == null : this.screenGrab1Url.equals(that.getScreenGrab1Url()))
                    && (this.stillUrl == null ? that.getStillUrl() == null : this.stillUrl.equals(that.getStillUrl()))
                    && (this.mediaItemId == null ? that.getMediaItemId() == null : this.mediaItemId.equals(that.getMediaItemId()))
                    && (this.listingId == null ? that.getListingId() == null : this.listingId.equals(that.getListingId()))
                    && (this.ndvrRecordingId == null ? that.getNdvrRecordingId() == null : this.ndvrRecordingId.equals(that.getNdvrRecordingId()))
                    && (this.videoStreamUrl == null ? that.getVideoStreamUrl() == null : this.videoStreamUrl.equals(that.getVideoStreamUrl()))
                    && (this.episodeTitle == null ? that.getEpisodeTitle() == null : this.episodeTitle.equals(that.getEpisodeTitle()))
                    && (this.metadata == null ? that.getMetadata() == null : this.metadata.equals(that.getMetadata()))
                    && (this.episodeAirDateShort == null ? that.getEpisodeAirDateShort() == null : this.episodeAirDateShort.equals(that.getEpisodeAirDateShort()))
                    && (this.synopsis == null ? that.getSynopsis() == null : this.synopsis.equals(that.getSynopsis()))
                    && (this.endTime == null ? that.getEndTime() == null : this.endTime.equals(that.getEndTime()))
                    && (this.dateType == null ? that.getDateType() == null : this.dateType.equals(that.getDateType()))
                    && (this.episodeNumber == null ? that.getEpisodeNumber() == null : this.episodeNumber.equals(that.getEpisodeNumber()))
                    && (this.recordingStatus == null ? that.getRecordingStatus() == null : this.recordingStatus.equals(that.getRecordingStatus()))
                    && (this.ndvrRecordingStatus == null ? that.getNdvrRecordingStatus() == null : this.ndvrRecordingStatus.equals(that.getNdvrRecordingStatus()))
                    && (this.watchlistId == null ? that.getWatchlistId() == null : this.watchlistId.equals(that.getWatchlistId()))
                    && (this.duration == null ? that.getDuration() == null : this.duration.equals(that.getDuration()))
                    && this.replay == that.isReplay()
                    && (this.playbackRawData == null ? that.getPlaybackRawData() == null : this.playbackRawData.equals(that.getPlaybackRawData()))
                    && (this.stationId == null ? that.getStationId() == null : this.stationId.equals(that.getStationId()))
                    && (this.stationServiceId == null ? that.getStationServiceId() == null : this.stationServiceId.equals(that.getStationServiceId()))
                    && (this.listingCridImiId == null ? that.getListingCridImiId() == null : this.listingCridImiId.equals(that.getListingCridImiId()))
                    && this.alternativeProviders.equals(that.getAlternativeProviders())
                    && (this.defaultProvider == null ? that.getDefaultProvider() == null : this.defaultProvider.equals(that.getDefaultProvider()))
                    && this.actions.equals(that.getActions())
                    && (this.bookmark == null ? that.getBookmark() == null : this.bookmark.equals(that.getBookmark()))
                    && this.stationRecordingPaddingInMillis == that.getStationRecordingPaddingInMillis()
                    && this.type == that.getType()
                    && (this.thirdPartyModel == null ? that.getThirdPartyModel() == null : this.thirdPartyModel.equals(that.getThirdPartyModel()))
                    && this.chromecastSupports.equals(that.getChromecastSupports())
                    && this.mediaGroupTitle.equals(that.getMediaGroupTitle())
                    && (this.shareableLink == null ? that.getShareableLink() == null : this.shareableLink.equals(that.getShareableLink()))
                    && (this.poster == null ? that.getPoster() == null : this.poster.equals(that.getPoster()))
                    && (this.mediaType == null ? that.getMediaType() == null : this.mediaType.equals(that.getMediaType()))
                    && this.adult == that.isAdult();
        }
        // Reached for null and for any object that is not an Episode.
        return false;
    }

    /**
     * Combines every field into one int in the same order that equals uses. A field added to
     * equals must also be added here, or objects that compare equal could hash differently in sets
     * and map keys.
     */
    @Override
    public int hashCode() {
        // Starts from 1, then for each field multiplies by 1000003 and XORs in that field's hash.
        // int overflow wraps around silently in Java, and that wrap is part of the mixing. For
        // example, 1 times 1000003 is 1000003, and XORing 1231 for a true blurredImage gives
        // 1001100.
        int h = 1;
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses, so both states move the hash.
        h ^= this.blurredImage ? 1231 : 1237;
        h *= 1000003;
        h ^= this.live ? 1231 : 1237;
        h *= 1000003;
        // Null optional fields contribute 0. A null field and a field whose own hash is 0
        // therefore change h in the same way at this step.
        h ^= (this.streamImageUrl == null) ? 0 : this.streamImageUrl.hashCode();
        h *= 1000003;
        h ^= (this.episodeStillUrl == null) ? 0 : this.episodeStillUrl.hashCode();
        h *= 1000003;
        h ^= (this.basicPosterUrl == null) ? 0 : this.basicPosterUrl.hashCode();
        h *= 1000003;
        h ^= (this.episodePosterUrl == null) ? 0 : this.episodePosterUrl.hashCode();
        h *= 1000003;
        h ^= (this.showPosterUrl == null) ? 0 : this.showPosterUrl.hashCode();
        h *= 1000003;
        h ^= (this.imageUrlPortrait == null) ? 0 : this.imageUrlPortrait.hashCode();
        h *= 1000003;
        h ^= (this.boxArtUrl == null) ? 0 : this.boxArtUrl.hashCode();
        h *= 1000003;
        h ^= (this.imageUrlLand == null) ? 0 : this.imageUrlLand.hashCode();
        h *= 1000003;
        h ^= (this.imageUrlLandProductionStillUrl == null) ? 0 : this.imageUrlLandProductionStillUrl.hashCode();
        h *= 1000003;
        h ^= (this.screenGrab1Url == null) ? 0 : this.screenGrab1Url.hashCode();
        h *= 1000003;
        h ^= (this.stillUrl == null) ? 0 : this.stillUrl.hashCode();
        h *= 1000003;
        h ^= (this.mediaItemId == null) ? 0 : this.mediaItemId.hashCode();
        h *= 1000003;
        h ^= (this.listingId == null) ? 0 : this.listingId.hashCode();
        h *= 1000003;
        h ^= (this.ndvrRecordingId == null) ? 0 : this.ndvrRecordingId.hashCode();
        h *= 1000003;
        h ^= (this.videoStreamUrl == null) ? 0 : this.videoStreamUrl.hashCode();
        h *= 1000003;
        h ^= (this.episodeTitle == null) ? 0 : this.episodeTitle.hashCode();
        h *= 1000003;
        h ^= (this.metadata == null) ? 0 : this.metadata.hashCode();
        h *= 1000003;
        h ^= (this.episodeAirDateShort == null) ? 0 : this.episodeAirDateShort.hashCode();
        h *= 1000003;
        h ^= (this.synopsis == null) ? 0 : this.synopsis.hashCode();
        h *= 1000003;
        h ^= (this.endTime == null) ? 0 : this.endTime.hashCode();
        h *= 1000003;
        h ^= (this.dateType == null) ? 0 : this.dateType.hashCode();
        h *= 1000003;
        h ^= (this.episodeNumber == null) ? 0 : this.episodeNumber.hashCode();
        h *= 1000003;
        h ^= (this.recordingStatus == null) ? 0 : this.recordingStatus.hashCode();
        h *= 1000003;
        h ^= (this.ndvrRecordingStatus == null) ? 0 : this.ndvrRecordingStatus.hashCode();
        h *= 1000003;
        h ^= (this.watchlistId == null) ? 0 : this.watchlistId.hashCode();
        h *= 1000003;
        h ^= (this.duration == null) ? 0 : this.duration.hashCode();
        h *= 1000003;
        h ^= this.replay ? 1231 : 1237;
        h *= 1000003;
        h ^= (this.playbackRawData == null) ? 0 : this.playbackRawData.hashCode();
        h *= 1000003;
        h ^= (this.stationId == null) ? 0 : this.stationId.hashCode();
        h *= 1000003;
        h ^= (this.stationServiceId == null) ? 0 : this.stationServiceId.hashCode();
        h *= 1000003;
        h ^= (this.listingCridImiId == null) ? 0 : this.listingCridImiId.hashCode();
        h *= 1000003;
        // No null check, because build guarantees the list is present. List.hashCode depends on
        // the elements and their order, so reordering the providers changes the hash.
        h ^= this.alternativeProviders.hashCode();
        h *= 1000003;
        h ^= (this.defaultProvider == null) ? 0 : this.defaultProvider.hashCode();
        h *= 1000003;
        h ^= this.actions.hashCode();
        h *= 1000003;
        h ^= (this.bookmark == null) ? 0 : this.bookmark.hashCode();
        h *= 1000003;
        // Folds the long into an int by XORing its high 32 bits into its low 32 bits. The compound
        // ^= then narrows the result to int, just as Long.hashCode does. A padding of 5000 has
        // zero high bits and contributes 5000.
        h ^= (stationRecordingPaddingInMillis >>> 32) ^ stationRecordingPaddingInMillis;
        h *= 1000003;
        // The int is XORed in directly as its own hash.
        h ^= this.type;
        h *= 1000003;
        h ^= (this.thirdPartyModel == null) ? 0 : this.thirdPartyModel.hashCode();
        h *= 1000003;
        h ^= this.chromecastSupports.hashCode();
        h *= 1000003;
        h ^= this.mediaGroupTitle.hashCode();
        h *= 1000003;
        h ^= (this.shareableLink == null) ? 0 : this.shareableLink.hashCode();
        h *= 1000003;
        h ^= (this.poster == null) ? 0 : this.poster.hashCode();
        h *= 1000003;
        h ^= (this.mediaType == null) ? 0 : this.mediaType.hashCode();
        h *= 1000003;
        h ^= this.adult ? 1231 : 1237;
        // The result reflects every field in order. Swapping the values of two String fields
        // generally gives a different hash.
        return h;
    }

    /**
     * Returns a new builder prefilled from this instance, so a caller can change a few properties
     * and build a separate Episode. This object stays as it is, although the providers list and
     * other referenced objects are shared with the copy.
     */
    @Override
    public Builder toBuilder() {
        return new EpisodeBuilder(this);
    }

    /**
     * A mutable collector that holds no locks. Its fields start as null, and for the required
     * properties null means "not set yet", which build checks before constructing an EpisodeValue.
     */
    static final class EpisodeBuilder extends Builder {
        /**
         * The field names match EpisodeValue's so the copy constructor and build can move values
         * across one for one. Unset optional fields stay null and pass into the built instance as
         * null.
         */
        private String screenGrab1Url;
        private MediaType mediaType;
        private String synopsis;
        private String stationId;
        private String episodeAirDateShort;
        private List<IAlternativeProvidersModel> alternativeProviders;
        private Integer dateType;
        private Long endTime;
        private String watchlistId;
        private String mediaGroupTitle;
        private String imageUrlLand;
        private String recordingStatus;
        private String mediaItemId;
        private String metadata;
        private String imageUrlLandProductionStillUrl;
        private Long duration;
        private String poster;
        /**
         * The primitives of the value class are boxed here (Boolean, Long, Integer) only so that
         * null can mark a required property that was never set.
         */
        private Boolean adult;
        private Boolean live;
        private String episodeTitle;
        private String ndvrRecordingStatus;
        private String imageUrlPortrait;
        private String shareableLink;
        private Long stationRecordingPaddingInMillis;
        private String streamImageUrl;
        private IThirdPartyModel thirdPartyModel;
        private String stationServiceId;
        private String videoStreamUrl;
        private String episodePosterUrl;
        private String boxArtUrl;
        private IChromeCastSupports chromecastSupports;
        private String listingCridImiId;
        private Long episodeNumber;
        private Integer type;
        private String stillUrl;
        private String showPosterUrl;
        private IPlaybackRawData playbackRawData;
        private String listingId;
        private IActions actions;
        private String episodeStillUrl;
        private Boolean replay;
        private String basicPosterUrl;
        private IAlternativeProvidersModel defaultProvider;
        private String ndvrRecordingId;
        private Boolean blurredImage;
        private IBookmark bookmark;

        /**
         * Leaves every field null, so build fails until all ten required properties have been
         * supplied through their setters.
         */
        EpisodeBuilder() {

        }

        /**
         * Reads every property from the source through its getters. The primitive getters autobox
         * to non-null values, so a copy of an instance made by build already satisfies every
         * required check and can be built again without any further setter calls.
         */
        private EpisodeBuilder(Episode source) {
            this.blurredImage = source.isBlurredImage();
            this.live = source.isLive();
            this.streamImageUrl = source.getStreamImageUrl();
            this.episodeStillUrl = source.getEpisodeStillUrl();
            this.basicPosterUrl = source.getBasicPosterUrl();
            this.episodePosterUrl = source.getEpisodePosterUrl();
            this.showPosterUrl = source.getShowPosterUrl();
            this.imageUrlPortrait = source.getImageUrlPortrait();
            this.boxArtUrl = source.getBoxArtUrl();
            this.imageUrlLand = source.getImageUrlLand();
            this.imageUrlLandProductionStillUrl = source.getImageUrlLandProductionStillUrl();
            this.screenGrab1Url = source.getScreenGrab1Url();
            this.stillUrl = source.getStillUrl();
            this.mediaItemId = source.getMediaItemId();
            this.listingId = source.getListingId();
            this.ndvrRecordingId = source.getNdvrRecordingId();
            this.videoStreamUrl = source.getVideoStreamUrl();
            this.episodeTitle = source.getEpisodeTitle();
            this.metadata = source.getMetadata();
            this.episodeAirDateShort = source.getEpisodeAirDateShort();
            this.synopsis = source.getSynopsis();
            this.endTime = source.getEndTime();
            this.dateType = source.getDateType();
            this.episodeNumber = source.getEpisodeNumber();
            this.recordingStatus = source.getRecordingStatus();
            this.ndvrRecordingStatus = source.getNdvrRecordingStatus();
            this.watchlistId = source.getWatchlistId();
            this.duration = source.getDuration();
            this.replay = source.isReplay();
            this.playbackRawData = source.getPlaybackRawData();
            this.stationId = source.getStationId();
            this.stationServiceId = source.getStationServiceId();
            this.listingCridImiId = source.getListingCridImiId();
            // The reference is copied, not the list, so the new builder and the source share one
            // list object.
            this.alternativeProviders = source.getAlternativeProviders();
            this.defaultProvider = source.getDefaultProvider();
            this.actions = source.getActions();
            this.bookmark = source.getBookmark();
            this.stationRecordingPaddingInMillis = source.getStationRecordingPaddingInMillis();
            // Autoboxes the int, which marks type as set even when the source's value is 0.
            this.type = source.getType();
            this.thirdPartyModel = source.getThirdPartyModel();
            this.chromecastSupports = source.getChromecastSupports();
            this.mediaGroupTitle = source.getMediaGroupTitle();
            this.shareableLink = source.getShareableLink();
            this.poster = source.getPoster();
            this.mediaType = source.getMediaType();
            this.adult = source.isAdult();
        }

        /**
         * Each setter stores its argument and returns this so that calls can be chained. A later
         * call for the same property overwrites the earlier value.
         */
        @Override
        public Episode.Builder setBlurredImage(boolean blurredImage) {
            this.blurredImage = blurredImage;
            return this;
        }

        @Override
        public Episode.Builder setLive(boolean live) {
            this.live = live;
            return this;
        }

        /**
         * Nullable setters accept null, which clears any value copied from a source Episode and
         * leaves the property absent in the built instance.
         */
        @Override
        public Episode.Builder setStreamImageUrl(@Nullable String streamImageUrl) {
            this.streamImageUrl = streamImageUrl;
            return this;
        }

        @Override
        public Episode.Builder setEpisodeStillUrl(@Nullable String episodeStillUrl) {
            this.episodeStillUrl = episodeStillUrl;
            return this;
        }

        @Override
        public Episode.Builder setBasicPosterUrl(@Nullable String basicPosterUrl) {
            this.basicPosterUrl = basicPosterUrl;
            return this;
        }

        @Override
        public Episode.Builder setEpisodePosterUrl(@Nullable String episodePosterUrl) {
            this.episodePosterUrl = episodePosterUrl;
            return this;
        }

        @Override
        public Episode.Builder setShowPosterUrl(@Nullable String showPosterUrl) {
            this.showPosterUrl = showPosterUrl;
            return this;
        }

        @Override
        public Episode.Builder setImageUrlPortrait(@Nullable String imageUrlPortrait) {
            this.imageUrlPortrait = imageUrlPortrait;
            return this;
        }

        @Override
        public Episode.Builder setBoxArtUrl(@Nullable String boxArtUrl) {
            this.boxArtUrl = boxArtUrl;
            return this;
        }

        @Override
        public Episode.Builder setImageUrlLand(@Nullable String imageUrlLand) {
            this.imageUrlLand = imageUrlLand;
            return this;
        }

        @Override
        public Episode.Builder setImageUrlLandProductionStillUrl(@Nullable String imageUrlLandProductionStillUrl) {
            this.imageUrlLandProductionStillUrl = imageUrlLandProductionStillUrl;
            return this;
        }

        @Override
        public Episode.Builder setScreenGrab1Url(@Nullable String screenGrab1Url) {
            this.screenGrab1Url = screenGrab1Url;
            return this;
        }

        @Override
        public Episode.Builder setStillUrl(@Nullable String stillUrl) {
            this.stillUrl = stillUrl;
            return this;
        }

        @Override
        public Episode.Builder setMediaItemId(@Nullable String mediaItemId) {
            this.mediaItemId = mediaItemId;
            return this;
        }

        @Override
        public Episode.Builder setListingId(@Nullable String listingId) {
            this.listingId = listingId;
            return this;
        }

        @Override
        public Episode.Builder setNdvrRecordingId(@Nullable String ndvrRecordingId) {
            this.ndvrRecordingId = ndvrRecordingId;
            return this;
        }

        @Override
        public Episode.Builder setVideoStreamUrl(@Nullable String videoStreamUrl) {
            this.videoStreamUrl = videoStreamUrl;
            return this;
        }

        @Override
        public Episode.Builder setEpisodeTitle(@Nullable String episodeTitle) {
            this.episodeTitle = episodeTitle;
            return this;
        }

        @Override
        public Episode.Builder setMetadata(@Nullable String metadata) {
            this.metadata = metadata;
            return this;
        }

        @Override
        public Episode.Builder setEpisodeAirDateShort(@Nullable String episodeAirDateShort) {
            this.episodeAirDateShort = episodeAirDateShort;
            return this;
        }

        @Override
        public Episode.Builder setSynopsis(@Nullable String synopsis) {
            this.synopsis = synopsis;
            return this;
        }

        /**
         * Boxed Long setter. Passing null here is allowed and gives an instance whose getEndTime
         * returns null.
         */
        @Override
        public Episode.Builder setEndTime(@Nullable Long endTime) {
            this.endTime = endTime;
            return this;
        }

        @Override
        public Episode.Builder setDateType(@Nullable Integer dateType) {
            this.dateType = dateType;
            return this;
        }

        @Override
        public Episode.Builder setEpisodeNumber(@Nullable Long episodeNumber) {
            this.episodeNumber = episodeNumber;
            return this;
        }

        @Override
        public Episode.Builder setRecordingStatus(@Nullable String recordingStatus) {
            this.recordingStatus = recordingStatus;
            return this;
        }

        @Override
        public Episode.Builder setNdvrRecordingStatus(@Nullable String ndvrRecordingStatus) {
            this.ndvrRecordingStatus = ndvrRecordingStatus;
            return this;
        }

        @Override
        public Episode.Builder setWatchlistId(@Nullable String watchlistId) {
            this.watchlistId = watchlistId;
            return this;
        }

        @Override
        public Episode.Builder setDuration(@Nullable Long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Takes a primitive, so once called, replay can no longer return to the "not set" state
         * that build reports.
         */
        @Override
        public Episode.Builder setReplay(boolean replay) {
            this.replay = replay;
            return this;
        }

        @Override
        public Episode.Builder setPlaybackRawData(@Nullable IPlaybackRawData playbackRawData) {
            this.playbackRawData = playbackRawData;
            return this;
        }

        @Override
        public Episode.Builder setStationId(@Nullable String stationId) {
            this.stationId = stationId;
            return this;
        }

        @Override
        public Episode.Builder setStationServiceId(@Nullable String stationServiceId) {
            this.stationServiceId = stationServiceId;
            return this;
        }

        @Override
        public Episode.Builder setListingCridImiId(@Nullable String listingCridImiId) {
            this.listingCridImiId = listingCridImiId;
            return this;
        }

        /**
         * Rejects null at once rather than waiting for build, so the error points at the call that
         * passed it. The list itself is stored by reference.
         */
        @Override
        public Episode.Builder setAlternativeProviders(List<IAlternativeProvidersModel> alternativeProviders) {
            // Uses the same "Null <name>" message pattern as the other required object setters.
            if (alternativeProviders == null) {
                throw new NullPointerException("Null alternativeProviders");
            }
            this.alternativeProviders = alternativeProviders;
            return this;
        }

        @Override
        public Episode.Builder setDefaultProvider(@Nullable IAlternativeProvidersModel defaultProvider) {
            this.defaultProvider = defaultProvider;
            return this;
        }

        /**
         * A required object property with the same fail-fast null check. It stays unset, and build
         * reports it, when no setter call or copy supplied it.
         */
        @Override
        public Episode.Builder setActions(IActions actions) {
            if (actions == null) {
                throw new NullPointerException("Null actions");
            }
            this.actions = actions;
            return this;
        }

        @Override
        public Episode.Builder setBookmark(@Nullable IBookmark bookmark) {
            this.bookmark = bookmark;
            return this;
        }

        /**
         * Autoboxes the long, which permanently marks the padding as set for this builder.
         */
        @Override
        public Episode.Builder setStationRecordingPaddingInMillis(long stationRecordingPaddingInMillis) {
            this.stationRecordingPaddingInMillis = stationRecordingPaddingInMillis;
            return this;
        }

        /**
         * Any int is accepted, with no range check.
         */
        @Override
        public Episode.Builder setType(int type) {
            this.type = type;
            return this;
        }

        @Override
        public Episode.Builder setThirdPartyModel(@Nullable IThirdPartyModel thirdPartyModel) {
            this.thirdPartyModel = thirdPartyModel;
            return this;
        }

        /**
         * Fails fast on null, and together with the check in build this keeps the value non-null
         * for equals and hashCode.
         */
        @Override
        public Episode.Builder setChromecastSupports(IChromeCastSupports chromecastSupports) {
            if (chromecastSupports == null) {
                throw new NullPointerException("Null chromecastSupports");
            }
            this.chromecastSupports = chromecastSupports;
            return this;
        }

        /**
         * Required String. Throws on null, though an empty or blank title passes both this check
         * and build.
         */
        @Override
        public Episode.Builder setMediaGroupTitle(String mediaGroupTitle) {
            if (mediaGroupTitle == null) {
                throw new NullPointerException("Null mediaGroupTitle");
            }
            this.mediaGroupTitle = mediaGroupTitle;
            return this;
        }

        @Override
        public Episode.Builder setShareableLink(@Nullable String shareableLink) {
            this.shareableLink = shareableLink;
            return this;
        }

        @Override
        public Episode.Builder setPoster(@Nullable String poster) {
            this.poster = poster;
            return this;
        }

        /**
         * Optional and nullable. A null enum value passes through to the built instance unchanged.
         */
        @Override
        public Episode.Builder setMediaType(@Nullable MediaType mediaType) {
            this.mediaType = mediaType;
            return this;
        }

        /**
         * Setting adult explicitly is the only way a builder made with the no-argument constructor
         * can get past the "adult" check in build.
         */
        @Override
        public Episode.Builder setAdult(boolean adult) {
            this.adult = adult;
            return this;
        }

        /**
         * Validates the ten required properties, then creates a new EpisodeValue. The builder can
         * be changed and built again, and each call yields a separate instance that is unaffected
         * by later setter calls.
         */
        @Override
        public Episode build() {
            // Collects the name of every unset required property, so one exception reports them
            // all instead of only the first one found.
            String missing = "";
            // For example, if only live and type were set, the message becomes "Missing required
            // properties: blurredImage replay alternativeProviders actions
            // stationRecordingPaddingInMillis chromecastSupports mediaGroupTitle adult", with
            // names in the order they are checked.
            if (this.blurredImage == null) {
                missing += " blurredImage";
            }
            if (this.live == null) {
                missing += " live";
            }
            if (this.replay == null) {
                missing += " replay";
            }
            // The object-typed required properties are checked here as well, which covers a
            // builder created empty where their throwing setters were never called.
            if (this.alternativeProviders == null) {
                missing += " alternativeProviders";
            }
            if (this.actions == null) {
                missing += " actions";
            }
            // Checks the boxed field. A primitive long could not express "never set", so the
            // constructor relies on this check before it unboxes the value.
            if (this.stationRecordingPaddingInMillis == null) {
                missing += " stationRecordingPaddingInMillis";
            }
            if (this.type == null) {
                missing += " type";
            }
            if (this.chromecastSupports == null) {
                missing += " chromecastSupports";
            }
            if (this.mediaGroupTitle == null) {
                missing += " mediaGroupTitle";
            }
            if (this.adult == null) {
                missing += " adult";
            }
            // Optional properties are never checked, so an instance with every one of them null is
            // valid.
            if (!missing.isEmpty()) {
                // Fails with IllegalStateException and creates no partial object. Each name in the
                // list is preceded by a space, which separates it from the colon.
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // The boxed blurredImage, live, replay, stationRecordingPaddingInMillis, type and
            // adult are unboxed into the constructor's primitives here. The checks above ensure
            // none of them is null, since unboxing null would throw NullPointerException. The
            // argument order must stay aligned with the constructor's parameter list.
            return new EpisodeValue(
                    this.blurredImage, this.live, this.streamImageUrl, this.episodeStillUrl, this.basicPosterUrl, this.episodePosterUrl, this.showPosterUrl, this.imageUrlPortrait, this.boxArtUrl, this.imageUrlLand, this.imageUrlLandProductionStillUrl, this.screenGrab1Url, this.stillUrl, this.mediaItemId, this.listingId, this.ndvrRecordingId, this.videoStreamUrl, this.episodeTitle, this.metadata, this.episodeAirDateShort, this.synopsis, this.endTime, this.dateType, this.episodeNumber, this.recordingStatus, this.ndvrRecordingStatus, this.watchlistId, this.duration, this.replay, this.playbackRawData, this.stationId, this.stationServiceId, this.listingCridImiId, this.alternativeProviders, this.defaultProvider, this.actions, this.bookmark, this.stationRecordingPaddingInMillis, this.type, this.thirdPartyModel, this.chromecastSupports, this.mediaGroupTitle, this.shareableLink, this.poster, this.mediaType, this.adult);
        }
    }
}
