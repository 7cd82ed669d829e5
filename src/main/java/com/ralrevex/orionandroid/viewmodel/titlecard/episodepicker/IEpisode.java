/*
 * Read side of an episode, implemented by Episode. It exposes the image URLs, ids, texts and flags
 * that BaseEpisodesListExecutable.toEpisode copies from a database row, along with playback,
 * station and provider data. Only the providers list, the actions and the Chromecast supports are
 * marked @NonNull. Every other object getter is @Nullable except getMediaGroupTitle, which
 * toEpisode sets to a title or to "".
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
 * One episode (or listing, or recording) of a title card's episode list.
 */
public interface IEpisode {

    boolean isBlurredImage();

    boolean isLive();

    @Nullable
    String getStreamImageUrl();

    @Nullable
    String getEpisodeStillUrl();

    @Nullable
    String getBasicPosterUrl();

    @Nullable
    String getEpisodePosterUrl();

    @Nullable
    String getShowPosterUrl();

    @Nullable
    String getImageUrlPortrait();

    @Nullable
    String getBoxArtUrl();

    @Nullable
    String getImageUrlLand();

    @Nullable
    String getImageUrlLandProductionStillUrl();

    @Nullable
    String getScreenGrab1Url();

    @Nullable
    String getStillUrl();

    /**
     * The media item id and the listing id are the two values Episode.compareTo matches on.
     */
    @Nullable
    String getMediaItemId();

    @Nullable
    String getListingId();

    @Nullable
    String getNdvrRecordingId();

    @Nullable
    String getVideoStreamUrl();

    @Nullable
    String getEpisodeTitle();

    /**
     * A formatted indicator such as "S2 E5", or "" when season and episode are both unknown.
     */
    @Nullable
    String getMetadata();

    @Nullable
    String getEpisodeAirDateShort();

    @Nullable
    String getSynopsis();

    @Nullable
    Long getEndTime();

    @Nullable
    Integer getDateType();

    @Nullable
    Long getEpisodeNumber();

    @Nullable
    String getRecordingStatus();

    @Nullable
    String getNdvrRecordingStatus();

    @Nullable
    String getWatchlistId();

    /**
     * In milliseconds, converted from the stored seconds in toEpisode.
     */
    @Nullable
    Long getDuration();

    boolean isReplay();

    @Nullable
    IPlaybackRawData getPlaybackRawData();

    @Nullable
    String getStationId();

    @Nullable
    String getStationServiceId();

    @Nullable
    String getListingCridImiId();

    @NonNull
    List<IAlternativeProvidersModel> getAlternativeProviders();

    @Nullable
    IAlternativeProvidersModel getDefaultProvider();

    @NonNull
    IActions getActions();

    @Nullable
    IBookmark getBookmark();

    /**
     * In milliseconds, and 0 when the row has no padding.
     */
    long getStationRecordingPaddingInMillis();

    /**
     * 0 for a listing and 1 for a media item, following the item type of the list that built the
     * episode.
     */
    int getType();

    @Nullable
    IThirdPartyModel getThirdPartyModel();

    @NonNull
    IChromeCastSupports getChromecastSupports();

    String getMediaGroupTitle();

    @Nullable
    String getShareableLink();

    @Nullable
    String getPoster();

    @Nullable
    MediaType getMediaType();

    boolean isAdult();
}
