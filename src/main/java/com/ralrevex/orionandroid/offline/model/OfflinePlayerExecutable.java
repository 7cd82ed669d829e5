/*
 * Builds the VOD player model used to play an asset that has already been downloaded. execute
 * looks up the queued asset by the id in the player params, loads its bookmark into the shared
 * mBookmark field, then gets the stored playlist URL and an offline playback item from
 * OfflinePlaybackExecutable. If the asset, the playlist or that item is missing, it returns null
 * instead of a model. Otherwise it joins a title card details model, built from the queued asset's
 * stored metadata, with a playback item whose start position comes from the player params' mode.
 * mBookmark must be set before either part is built, because both read it.
 */
package com.ralrevex.orionandroid.offline.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.m4w.core.utils.NetworkTypeUtils;
import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.offline.IOfflineAssetProvider;
import com.ralrevex.orionandroid.offline.IOfflineManager;
import com.ralrevex.orionandroid.viewmodel.formatter.DurationFormatter;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;
import com.ralrevex.orionandroid.viewmodel.player.IVodPlayerModel;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.player.VodPlayerModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.Actions;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ChromeCastSupports;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.TitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IPermissionModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IOfflinePlaybackItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.OfflinePlaybackExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.PlaybackItem;
import com.ralrevex.orionandroid.viewmodel.video.IVideoModel;

public class OfflinePlayerExecutable extends BaseExecutable<IVodPlayerModel> {

    /**
     * Always true; passed as the out-of-country 3G streaming flag of every details model this
     * class builds.
     */
    private static final boolean IS_OUT_OF_COUNTRY_FOR_OV_ALLOWED = true;

    /**
     * Supplies the asset id, the asset type, the mode that picks the start position and the offset
     * used by one of those modes.
     */
    private final PlayerParams mPlayerParams;

    /**
     * Reset on each execute call before any model is built; may stay null when no bookmark is
     * found online or stored with the download.
     */
    private IBookmark mBookmark;

    public OfflinePlayerExecutable(@NonNull PlayerParams playerParams) {
        mPlayerParams = playerParams;
    }

    /**
     * Online, fetches a fresh bookmark; offline, falls back to the one stored with the download.
     * Any exception, including a failed call, falls back to the stored bookmark, so playback still
     * proceeds.
     */
    @Nullable
    private IBookmark getBookmark(@NonNull IQueuedAsset queuedAsset) {
        try {
            if (NetworkTypeUtils.isConnected(ContextHolder.get())) {
                // The bookmarks factory comes from a config flag, so which bookmark source is
                // queried depends on configuration and not on the asset.
                IBookmarksModelFactory factory = IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().isVPBookmarksAvailable());
                String assetId = queuedAsset.getId();
                // Replay assets and media items need different bookmark lookups, though both are
                // keyed by the same asset id.
                if (queuedAsset.isReplay()) {
                    return factory.getSingleReplayBookmarkByIdCall(assetId).execute();
                } else {
                    return factory.getSingleMediaItemBookmarkByIdCall(assetId).execute();
                }
            } else {
                return queuedAsset.getBookmark();
            }
        } catch (Exception e) {
            return queuedAsset.getBookmark();
        }
    }

    /**
     * Turns a numeric string into a long, with an empty value becoming 0; for example "12" gives
     * 12 and "" gives 0.
     */
    private static long parseNumber(@Nullable String value) {
        return StringUtil.isEmpty(value) ? 0 : Long.parseLong(value);
    }

    /**
     * Replay is checked first, so an asset flagged as both replay and movie maps to OTHER, not
     * FEATURE_FILM; only a non-replay, non-movie asset becomes EPISODE.
     */
    private MediaType getMediaType(boolean isMovie, boolean isReplay) {
        MediaType mediaType;
        if (isReplay) {
            mediaType = MediaType.OTHER;
        } else if (isMovie) {
            mediaType = MediaType.FEATURE_FILM;
        } else {
            mediaType = MediaType.EPISODE;
        }
        return mediaType;
    }

    /**
     * Fills the details model from the queued asset's stored fields plus the given playlist URL
     * and protection key; fields with no stored source are fixed to null, false or 0, and the
     * bookmark comes from mBookmark.
     */
    private ITitleCardDetailsModel getPlaybackDescription(IQueuedAsset queuedAsset, String playlistUrl, String protectionKey) {
        // Only replay assets get a listing id, and that same value decides below whether the live
        // content state is "Replay" or null.
        String listingId = queuedAsset.isReplay() ? String.valueOf(queuedAsset.getId()) : null;
        // Only the watch and offline actions are enabled; start-over, offline promo, replay and
        // login are turned off.
        Actions actions = Actions.builder()
                                 .setStartOverActionAvailable(false)
                                 .setWatchActionAvailable(true)
                                 .setOfflineActionAvailable(true)
                                 .setOfflinePromoActionAvailable(false)
                                 .setReplayActionAvailable(false)
                                 .setLoginActionAvailable(false)
                                 .build();
        // Read once and used twice below: as the raw duration and as the text made by
        // DurationFormatter.
        int duration = queuedAsset.getDuration();
        // Season and episode numbers must be numeric strings or empty. Null or empty becomes 0;
        // non-digits throw, and the exception leaves execute.
        return TitleCardDetailsModel.builder()
                                    .setActions(actions)
                                    .setAdult(queuedAsset.isAdultContent())
                                    .setPoster(queuedAsset.getImageUrl())
                                    .setImageUrlPortrait(queuedAsset.getImageUrlPortrait())
                                    .setStillImage(null)
                                    .setTitle(queuedAsset.getTitle())
                                    .setSecondaryTitle(queuedAsset.getMediaGroupTitle())
                                    .setSeriesNumber(parseNumber(queuedAsset.getSeasonNumber()))
                                    .setSeriesEpisodeNumber(parseNumber(queuedAsset.getEpisodeNumber()))
                                    .setChannelLogo(queuedAsset.getChannelLogo())
                                    .setDescription(queuedAsset.getSynopsis())
                                    .setYearOfProduction(queuedAsset.getYearOfProduction())
                                    .setGenres(queuedAsset.getGenre())
                                    .setDirector(null)
                                    .setCast(null)
                                    .setMediaType(getMediaType(queuedAsset.isMovie(), queuedAsset.isReplay()))
                                    .setAgeRating(queuedAsset.getAgeRating())
                                    .setItemIdAsString(queuedAsset.getId())
                                    .setMediaGroupId(queuedAsset.getMediaGroupId())
                                    .setParentId(queuedAsset.getParentId())
                                    .setStationId(queuedAsset.getStationId())
                                    .setProgramId(null)
                                    .setChannelTitle(queuedAsset.getChannelTitle())
                                    .setStationTitle(queuedAsset.getChannelTitle())
                                    .setHasReminder(false)
                                    .setExpirationDate(queuedAsset.getExpirationTime())
                                    .setHD(false)
                                    .setBlackouts(null)
                                    .setBlackedOut(false)
                                    .setOutOfHomeEnabled(queuedAsset.isOutOfHomeEnabled())
                                    .setOutOfCountry3GStreamingEnabled(IS_OUT_OF_COUNTRY_FOR_OV_ALLOWED)
                                    .setMySportsChannel(false)
                                    .setLive(false)
                                    .setPast(false)
                                    .setFuture(false)
                                    .setStationReplayAvailability(null)
                                    .setStationReplayEntitled(false)
                                    .setAlternativeProviders(null)
                                    .setSubtitles(null)
                                    .setProviderId(queuedAsset.getProviderId())
                                    .setRelatedId(null)
                                    .setMediaGroupTitle(queuedAsset.getMediaGroupTitle())
                                    .setDurationAsString(new DurationFormatter().formatDuration(duration))
                                    .setAiringDate(queuedAsset.getAiringDate())
                                    .setMainGenre(queuedAsset.getGenre())
                                    .setSubGenre(queuedAsset.getSubGenre())
                                    .setEpisodeIndicator(null)
                                    .setListingIdAsString(listingId)
                                    .setMediaItemIdAsString(queuedAsset.getId())
                                    .setVideoStream(playlistUrl)
                                    .setWifiOnlyEnabled(false)
                                    .setLiveContentState(StringUtil.isEmpty(listingId) ? null : "Replay")
                                    .setLiveVideoStream(null)
                                    .setVideoProtection(protectionKey)
                                    .setLiveVideoProtection(null)
                                    .setDuration(duration)
                                    .setSeriesAmount(0)
                                    .setStationPostPadding(null)
                                    .setEntitlements(null)
                                    .setHasReplay(queuedAsset.isReplay())
                                    .setReplayAvailable(false)
                                    .setBookmark(mBookmark)
                                    .setStartTime(0)
                                    .setEndTime(0)
                                    .setChromeCastSupports(ChromeCastSupports.builder().build())
                                    .build();
    }

    /**
     * Turns the offline playback item into the player's playback item, taking station padding from
     * the queued asset and the start position from the player params' mode.
     */
    private IPlaybackItem getPlaybackItem(@NonNull IOfflinePlaybackItem offlinePlaybackItem, @NonNull IQueuedAsset queuedAsset) {
        IVideoModel videoModel = offlinePlaybackItem.getVideoModel();
        // type 1 marks a replay item, which is addressed by listing id instead of media item id
        boolean isReplay = offlinePlaybackItem.getType() == 1;
        long stationRecordingPaddingInMillis = queuedAsset.getStationRecordingPaddingInMillis();
        // The same id fills exactly one of the media item id and the listing id; the other stays
        // null.
        String assetId = offlinePlaybackItem.getId();
        return PlaybackItem.builder()
                           .setAssetType(mPlayerParams.getAssetType())
                           .setVideoModel(videoModel)
                           .setStartPosition(getStartPosition(stationRecordingPaddingInMillis))
                           .setStationPaddingMillis(stationRecordingPaddingInMillis)
                           .setAssetId(assetId)
                           .setMediaItemId(isReplay ? null : assetId)
                           .setListingId(isReplay ? assetId : null)
                           .setPermissionModel(IPermissionModel.Impl.getEntitledBuilder().build())
                           .build();
    }

    /**
     * Runs OfflinePlaybackExecutable on the calling thread; any exception is swallowed and gives
     * null, which then makes execute return null.
     */
    @Nullable
    private IOfflinePlaybackItem getPreCachedAsset(@NonNull String assetId) {
        try {
            OfflinePlaybackExecutable preCachedExecutable = new OfflinePlaybackExecutable(assetId);
            return preCachedExecutable.execute();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Mode 2 returns the offset from the player params as it is, and mode 1 asks BookMarkKt for a
     * position based on mBookmark and the station padding. Any other mode starts at 0.
     */
    private long getStartPosition(long stationPaddingMillis) {
        final int mode = mPlayerParams.getMode();
        if (mode == 2) {
            return mPlayerParams.getOffset();
        } else if (mode == 1) {
            return BookMarkKt.getStartPosition(mBookmark, stationPaddingMillis);
        } else {
            return 0;
        }
    }

    @Nullable
    @Override
    public IVodPlayerModel execute() throws Exception {
        String assetId = mPlayerParams.getId();
        IOfflineAssetProvider offlineAssetProvider = IOfflineManager.Impl.get().getAssetProvider();
        IQueuedAsset queuedAsset = offlineAssetProvider.getAssetByAssetId(assetId);
        if (queuedAsset == null) {
            return null;
        }
        // Must run before getPlaybackDescription and getPlaybackItem below, since both read
        // mBookmark.
        mBookmark = getBookmark(queuedAsset);
        String playlistUrl = offlineAssetProvider.getPlaylistForAssetById(assetId);
        IOfflinePlaybackItem offlinePlaybackItem = getPreCachedAsset(assetId);
        // The bookmark lookup above has already run, including any network call, even when one of
        // these turns out to be missing.
        if (playlistUrl == null || offlinePlaybackItem == null) {
            return null;
        }
        return VodPlayerModel.builder()
                              .setNextPlaybackDescription(null)
                              .setTitleCardDetailsModel(getPlaybackDescription(queuedAsset, playlistUrl, offlinePlaybackItem.getVideoModel().getProtection()))
                              .setPlaybackItem(getPlaybackItem(offlinePlaybackItem, queuedAsset))
                              .setOutOfCountry3GStreamingAllowed(true)
                              .setEpisodesExist(false)
                              .build();
    }
}
