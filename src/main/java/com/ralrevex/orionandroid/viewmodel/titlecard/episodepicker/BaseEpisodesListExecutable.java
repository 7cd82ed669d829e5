/*
 * Subclasses supply the query, the item type, the ids and the network call, and execute runs the
 * steps in a fixed order. It refreshes from the network, loads entitlements through
 * MultiEntitlementService, fetches the parent's bookmarks, then runs a raw query of the stored
 * rows. The cursor is walked twice: once to gather ids for one CachedEntitlementsExecutable
 * lookup, and once to build each IEpisodeCardItem and map it through toEpisode. The returned list
 * therefore keeps the query's row order. The forceUpdate flag is only stored and exposed here.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker;

import android.database.Cursor;

import androidx.annotation.Nullable;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule;
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.CachedEntitlementsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.MultiEntitlementService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Loads the episodes under a parent (a season's media items, or a show's listings): refreshes
 * them and their entitlements from the backend, then reads them from the database in the order of
 * the subclass's query, each with its bookmark, entitlement and actions.
 */
public abstract class BaseEpisodesListExecutable extends BaseExecutable<List<IEpisode>> {

    /**
     * parentId is the single argument of the subclass query and the key for the network refresh,
     * the entitlement ids and the bookmarks.
     */
    private final String parentId;
    private final String seriesIndicatorLabel;
    private final String episodeIndicatorLabel;
    /**
     * Resolved from Koin only on the first getValue, which happens while the first row is mapped,
     * so a query with no rows never resolves it.
     */
    private final Lazy<IListingReplayRule> listingReplayRule = KoinJavaComponent.inject(IListingReplayRule.class);
    /**
     * False unless forceUpdate(true) is called before execute.
     */
    private boolean forceUpdate;

    /**
     * The labels are the formats of the episode indicator (see EpisodeIndicatorFormatter).
     */
    protected BaseEpisodesListExecutable(String parentId, String seriesIndicatorLabel, String episodeIndicatorLabel) {
        this.parentId = parentId;
        this.seriesIndicatorLabel = seriesIndicatorLabel;
        this.episodeIndicatorLabel = episodeIndicatorLabel;
    }

    /**
     * The query of the episodes, with the parent id as its one argument.
     */
    abstract String getEpisodesByParentIdSql();

    /**
     * 0 when the episodes are listings, 1 when they are media items.
     */
    abstract int getItemType();

    /**
     * The ids the entitlements are loaded for.
     */
    abstract List<String> getEpisodesIds(String parentId);

    /**
     * execute swallows anything thrown here, so the stored rows are still read when the refresh
     * fails.
     */
    abstract void loadEpisodesListFromNetwork(String parentId) throws Exception;

    abstract String getEntitlementsUrl();

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public BaseEpisodesListExecutable forceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    /**
     * The bookmarks of the parent's items; none when they can't be loaded.
     */
    List<IBookmark> loadParentBookmark(String id) {
        // Any exception, whether from choosing the factory by the bookmarks flag or from executing
        // the call, yields an empty list, so execute goes on without bookmarks instead of failing.
        try {
            return IBookmarksModelFactory.Impl.get(HorizonConfig.getInstance().isVPBookmarksAvailable())
                    .getBookmarksByParentIdCall(id).execute();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Loads and stores the entitlements of the episodes; a failure leaves the stored ones.
     */
    void loadEntitlements(String parentId) {
        // An empty id list skips the service call altogether.
        List<String> ids = getEpisodesIds(parentId);
        if (ids.isEmpty()) {
            return;
        }
        // The URL is read once, outside the anonymous subclass, and handed to the service through
        // its getEntitlementsUrl override.
        final String url = getEntitlementsUrl();
        // A failure is ignored here, so whatever entitlements were stored before stay in place.
        try {
            new MultiEntitlementService(ids) {
                @Override
                public String getEntitlementsUrl() {
                    return url;
                }
            }.loadAndStore();
        } catch (Exception ignored) {
        }
    }

    @Override
    public List<IEpisode> execute() throws Exception {
        // A failed refresh leaves the stored episodes to read.
        try {
            loadEpisodesListFromNetwork(parentId);
        } catch (Exception ignored) {
        }
        // Both this call and the bookmark load swallow their own failures, so execute throws only
        // from the query or from row mapping.
        loadEntitlements(parentId);
        List<IBookmark> bookmarks = loadParentBookmark(parentId);
        Cursor cursor = ContentProvider.readableConnection().rawQuery(getEpisodesByParentIdSql(), new String[]{parentId});
        List<IEpisode> episodes = new ArrayList<>();
        // With no rows, the cursor is closed here and an empty list is returned, so the
        // entitlement lookup and the mapping never run.
        if (CursorUtils.isEmpty(cursor)) {
            CursorUtils.close(cursor);
            return episodes;
        }
        // The CursorModel wraps the cursor and is what the finally block closes.
        CursorModel model = new CursorModel(cursor);
        try {
            // Item type 0 reads listing ids and any other type reads media item ids; for example,
            // getItemType() returning 1 reads MEDIAITEM_ID_AS_STRING.
            String idColumn = getItemType() == 0 ? "LISTING_ID_AS_STRING" : "MEDIAITEM_ID_AS_STRING";
            List<String> ids = new ArrayList<>();
            // The first pass only collects ids, in row order and with duplicates kept, so
            // entitlements are fetched in one batch and not once per row.
            for (model.moveToFirst(); !model.isAfterLast(); model.moveToNext()) {
                ids.add(CursorUtils.getString(idColumn, model));
            }
            Map<String, com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel> entitlements =
                    new CachedEntitlementsExecutable(ids).execute();
            EpisodeIndicatorFormatter indicatorFormatter = new EpisodeIndicatorFormatter(seriesIndicatorLabel, episodeIndicatorLabel);
            for (model.moveToFirst(); !model.isAfterLast(); model.moveToNext()) {
                // entitlements.get returns null for an id with no entry, and that null is passed
                // on to the card item as it is.
                IEpisodeCardItem item = new IEpisodeCardItem.Impl().getModelByCursor(model,
                        entitlements.get(CursorUtils.getString(idColumn, model)), bookmarks, getItemType(),
                        listingReplayRule.getValue());
                episodes.add(toEpisode(item, indicatorFormatter));
            }
        } finally {
            // Runs even when mapping a row throws, so the cursor is never left open by this
            // method.
            CursorUtils.close(model);
        }
        return episodes;
    }

    private IEpisode toEpisode(IEpisodeCardItem item, EpisodeIndicatorFormatter indicatorFormatter) {
        // Season and episode numbers may be null; a null is passed to the formatter as 0, which it
        // treats as unknown. For example, a null season with episode 5 gives the episode format
        // alone, and both null give "".
        Long seriesNumber = item.getSeriesNumber();
        Long episodeNumber = item.getEpisodeNumber();
        // Duration is stored in seconds and padding may be null; below, a duration of 1800 becomes
        // 1800000 ms and a null padding becomes 0.
        Integer duration = item.getDuration();
        Integer padding = item.getStationRecordingPaddingInMillis();
        String subTitle = item.getSubTitle();
        // Null Boolean flags become false through Boolean.TRUE.equals, and a null media group
        // title becomes "", so these fields get a value even when the row has none.
        return Episode.builder()
                .setBlurredImage(Boolean.TRUE.equals(item.isBlurredImage()))
                .setLive(Boolean.TRUE.equals(item.isLive()))
                .setAdult(Boolean.TRUE.equals(item.isAdult()))
                .setReplay(item.isHasReplay())
                .setStreamImageUrl(item.getStreamImageUrl())
                .setEpisodeStillUrl(item.getEpisodeStillUrl())
                .setBasicPosterUrl(item.getPoster())
                .setEpisodePosterUrl(item.getEpisodePoster())
                .setImageUrlPortrait(item.getImageUrlPortrait())
                .setBoxArtUrl(item.getBoxArtUrl())
                .setImageUrlLand(item.getImageUrlLand())
                .setImageUrlLandProductionStillUrl(item.getImageUrlLandProductionStillUrl())
                .setScreenGrab1Url(item.getScreenGrab1Url())
                .setStillUrl(item.getStillUrl())
                .setPoster(item.getPoster())
                .setMediaItemId(item.getMediaItemIdAsString())
                .setListingId(item.getListingIdAsString())
                .setNdvrRecordingId(item.getNdvrRecordingId())
                .setVideoStreamUrl(item.getVideoStream())
                // a media item's title is its own, a listing's episode is named by the programme's secondary title
                .setEpisodeTitle(getItemType() == 1 || StringUtil.isEmpty(subTitle) ? item.getTitle() : subTitle)
                .setMetadata(indicatorFormatter.formatSeriesAndEpisodesIndicator(
                        seriesNumber == null ? 0 : seriesNumber, episodeNumber == null ? 0 : episodeNumber))
                .setSynopsis(item.getSynopsis())
                .setEndTime(item.getEndTime())
                .setEpisodeNumber(episodeNumber)
                .setRecordingStatus(item.getRecordingStatus())
                .setNdvrRecordingStatus(item.getNdvrRecordingStatus())
                .setWatchlistId(item.getWatchlistId())
                // the stored duration is in seconds, an episode's in milliseconds
                .setDuration(duration == null ? null : duration * 1000L)
                .setPlaybackRawData(item)
                .setStationId(item.getStationId())
                .setStationServiceId(item.getStationServiceId())
                .setListingCridImiId(item.getListingCridImiId())
                .setAlternativeProviders(parseAlternativeProviders(item.getAlternativeProviders()))
                .setActions(item.getActions())
                .setBookmark(item.getBookmark())
                .setStationRecordingPaddingInMillis(padding == null ? 0 : padding)
                .setType(getItemType())
                .setThirdPartyModel(item.getThirdPartyModel())
                .setChromecastSupports(item.getChromeCastSupports())
                .setMediaGroupTitle(item.getMediaGroupTitle() == null ? "" : item.getMediaGroupTitle())
                .setMediaType(item.getMediaType())
                .build();
    }

    /**
     * Reads entries "providerId///recordingId///listingId///logo///name", comma separated. An
     * entry with a recording is a recording (type 0), else a listing (type 1).
     */
    static List<IAlternativeProvidersModel> parseAlternativeProviders(@Nullable String providers) {
        // A new list is returned on each call; null or empty input gives it back empty.
        List<IAlternativeProvidersModel> result = new ArrayList<>();
        if (StringUtil.isEmpty(providers)) {
            return result;
        }
        for (String entry : providers.split(",")) {
            // The limit of -1 keeps trailing empty parts. So "p1///r9///l3///logo///Name" gives
            // item r9 of type 0, while "p1//////l3///logo///Name" has an empty recording part and
            // gives item l3 of type 1.
            String[] parts = entry.split("///", -1);
            String recordingId = part(parts, 1);
            result.add(AlternativeProvidersModel.builder()
                    .setProviderId(part(parts, 0))
                    .setItemId(recordingId.isEmpty() ? part(parts, 2) : recordingId)
                    .setType(recordingId.isEmpty() ? 1 : 0)
                    .setLogoUrl(part(parts, 3))
                    .setProviderName(part(parts, 4))
                    .build());
        }
        return result;
    }

    /**
     * A missing part reads as "", so a short entry such as "p1" gives provider p1, type 1 and an
     * empty item id.
     */
    private static String part(String[] parts, int index) {
        return index < parts.length ? parts[index] : "";
    }
}
