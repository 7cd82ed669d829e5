/*
 * Builds the tile models for the active virtual profile's continue-watching row. execute fetches
 * the rows through VPContinueWatchingService and loads the offline downloads once. For each row it
 * derives a bookmark and progress, matches a download by media or recording id, and fills in the
 * image, primary and secondary titles and more-details params from the row's fields. The static
 * helpers pick image mode and action from entitlement and recording state, and the title helpers
 * choose the text shown. handleUpdate reruns the whole load and sends the new list to subscribers.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

import android.content.ContentValues;
import android.net.Uri;

import com.ralrevex.orionandroid.bookmarks.extensions.BookMarkKt;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IAppIconProvider;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.extensions.common.Predicate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel.ISavedItem;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.tracking.utils.TimeRangeCheckerKt;
import com.ralrevex.orionandroid.utils.ContentValuesUtils;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel;
import com.ralrevex.orionandroid.viewmodel.continuewatching.virtual.BaseVPExecutable;
import com.ralrevex.orionandroid.viewmodel.formatter.PriceFormatter;
import com.ralrevex.orionandroid.viewmodel.formatter.availability.AvailabilityFormatter;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.tile.ITileImage;
import com.ralrevex.orionandroid.viewmodel.tile.ITileTextLine;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.StationTitleByStationServiceIdExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.EpisodeIndicatorFormatter;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.model.VPViewStateBookmark;
import com.ralrevex.orionandroid.viewmodel.yourstuff.IOfflineExecutableController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;

import org.apache.commons.lang3.time.FastDateFormat;
import org.jetbrains.annotations.Nullable;
import org.koin.java.KoinJavaComponent;

public class VPContinueWatchingExecutable extends BaseVPExecutable<List<IVPContinueWatchingModel>> {

    private final Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);
    /**
     * These strings are read once, as the object is built, which also resolves the injected
     * resource dependencies at that point; the same texts serve every row.
     */
    private final String startoverOngoingState = resourceDependencies.getValue().getStartoverOngoingState();
    private final String ndvrOngoingState = resourceDependencies.getValue().getNdvrOngoingState();
    private final String titleNotAvailable = resourceDependencies.getValue().getTitleNotAvailable();
    private final IAppIconProvider appIconProvider = IAppIconProvider.Holder.get();
    /**
     * Formats start times in the replay and network-recording branches of getSecondaryTitle when
     * the item is not live or ongoing.
     */
    private final FastDateFormat dateFormat = TimeFormatUtils.getBaseFullDayAndMonthFormat();

    /**
     * Linear scan that returns the first item the predicate accepts, or null when none does or the
     * list is empty.
     */
    private static ISavedItem findItem(Iterable<ISavedItem> downloadedItems, Predicate<ISavedItem> predicate) {
        for (ISavedItem item : downloadedItems) {
            if (predicate.apply(item)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns an empty string when channelId is empty or the lookup throws, so a failed lookup
     * leaves the caller on its other title choices.
     */
    private static String getStationTitle(String channelId) {
        String stationTitle = "";
        if (StringUtil.isNotEmpty(channelId)) {
            try {
                StationTitleByStationServiceIdExecutable executable = new StationTitleByStationServiceIdExecutable(channelId);
                stationTitle = executable.execute();
            } catch (Exception ignored) {
            }
        }
        return stationTitle;
    }

    @Nullable
    private static List<ISavedItem> getDownloadedItems() {
        // Any failure, or a null model, yields an empty list, so continue-watching still loads
        // without offline data.
        try {
            ISavedModel downloadedItems = IOfflineExecutableController.Impl.get().getDownloadedItemsExecutable().execute();
            if (downloadedItems != null) {
                return downloadedItems.getItems();
            }
        } catch (Exception ignored) {
        }
        return Collections.emptyList();
    }

    @Override
    public List<IVPContinueWatchingModel> execute() throws Exception {
        VPContinueWatchingService service = new VPContinueWatchingService();
        ContentValues[] continueWatchingValues = service.loadAndStore();
        // The service returns null when no active profile is set; null and an empty array both
        // yield an empty list.
        if (continueWatchingValues == null || continueWatchingValues.length == 0) {
            return Collections.emptyList();
        }
        // Fetched once and reused for every row's download match.
        List<ISavedItem> downloadedItems = getDownloadedItems();
        List<IVPContinueWatchingModel> watchingModels = new ArrayList<>();
        for (ContentValues cv : continueWatchingValues) {
            String viewState = ContentValuesUtils.getString(cv, "VIEW_STATE");
            String id = ContentValuesUtils.getString(cv, "ID");
            ContentType type = ContentType.getByValue(ContentValuesUtils.getString(cv, "CONTENT_TYPE"));
            IVPContinueWatchingModel.AutoBuilder builder = IVPContinueWatchingModel.Impl.getBuilder();
            // fullyWatched sets completed and partiallyWatched sets watched. BOOKMARK and DURATION
            // are both multiplied by 1000 so they reach getProgress in the same unit; for example,
            // 600 and 1800 become 600000 and 1800000.
            BookmarkModel bookmarkModel = BookmarkModel.getEmptyBookmarkBuilder()
                    .setCompleted("fullyWatched".equals(viewState))
                    .setWatched("partiallyWatched".equals(viewState))
                    .setOffset(ContentValuesUtils.getLong(cv, "BOOKMARK") * 1000)
                    .build();
            int progress = BookMarkKt.getProgress(
                    bookmarkModel,
                    ContentValuesUtils.getLong(cv, "DURATION") * 1000,
                    0);
            ISavedItem downloadedItem = null;
            // VOD and replay rows match a download by media item id, and network recordings by
            // NDVR recording id. The row id is stored in the matching field, while other types get
            // neither an id nor a download.
            if (type == ContentType.VOD || type == ContentType.REPLAY) {
                downloadedItem = findItem(downloadedItems, new Predicate() {
                    @Override
                    public boolean apply(@Nullable Object iSavedItem) {
                        return iSavedItem != null && id.equals(((ISavedItem) iSavedItem).getMediaItemId());
                    }
                });
                builder.setMediaItemId(id);
            } else if (type == ContentType.NETWORK_RECORDING) {
                downloadedItem = findItem(downloadedItems, new Predicate<ISavedItem>() {
                    @Override
                    public boolean apply(@Nullable ISavedItem iSavedItem) {
                        return iSavedItem != null && id.equals(iSavedItem.getNdvrRecordingId());
                    }
                });
                builder.setRecordingId(id);
            }
            // A missing ENTITLEMENT_STATE defaults to Entitled, so a non-recording row lacking it
            // gets image mode 0.
            int imageMode = getImageMode(
                    ContentValuesUtils.getString(cv, "CONTENT_TYPE", ""),
                    ContentValuesUtils.getString(cv, "ENTITLEMENT_STATE", "Entitled"),
                    ContentValuesUtils.getString(cv, "RECORDING_STATE", "Entitled"));
            // The primary title is expandable only when there is no matching download and no
            // secondary info. Because hasSecondaryInfo is true for any type other than vod, only
            // VOD rows without an offer, rental end or season id qualify. ENTITLEMENT_END defaults
            // to Long.MIN_VALUE, so a missing end never counts as a rental.
            builder
                    .setImage(ITileImage.Impl.getBuilder().setUrl(ContentValuesUtils.getString(cv,
                            "PICTURE_URL", "")).setImageMode(imageMode).build())
                    .setWatchPercent(progress)
                    .setPrimaryTitle(ITileTextLine.Impl.getBuilder()
                            .setText(getPrimaryTitle(
                                    ContentValuesUtils.getString(cv, "CONTENT_TYPE", ""),
                                    ContentValuesUtils.getString(cv, "SHOW_ID", ""),
                                    ContentValuesUtils.getString(cv, "NAME", ""),
                                    ContentValuesUtils.getString(cv, "SEASON_NAME", ""),
                                    ContentValuesUtils.getString(cv, "SHOW_NAME", ""),
                                    ContentValuesUtils.getString(cv, "CHANNEL_ID", ""),
                                    titleNotAvailable))
                            .setExpandable(!(downloadedItem != null || hasSecondaryInfo(
                                    ContentValuesUtils.getString(cv, "CONTENT_TYPE", ""),
                                    ContentValuesUtils.getString(cv, "ENTITLEMENT_STATE", "Entitled"),
                                    ContentValuesUtils.getString(cv, "PRICE", ""),
                                    ContentValuesUtils.getString(cv, "CURRENCY", ""),
                                    ContentValuesUtils.getString(cv, "SEASON_ID", ""),
                                    ContentValuesUtils.getLong(cv, "ENTITLEMENT_END", Long.MIN_VALUE))))
                            .setColor(0)
                            .build())
                    .setSecondaryTitle(getSecondaryTitle(downloadedItem,
                            ContentValuesUtils.getString(cv, "CONTENT_TYPE", ""),
                            ContentValuesUtils.getString(cv, "ENTITLEMENT_STATE", "Entitled"),
                            ContentValuesUtils.getString(cv, "PRICE", ""),
                            ContentValuesUtils.getString(cv, "CURRENCY", ""),
                            ContentValuesUtils.getLong(cv, "ENTITLEMENT_END", Long.MIN_VALUE),
                            ContentValuesUtils.getString(cv, "SEASON_ID", ""),
                            ContentValuesUtils.getInt(cv, "SEASON_NUMBER"),
                            ContentValuesUtils.getInt(cv, "EPISODE_NUMBER"),
                            ContentValuesUtils.getLong(cv, "START_TIME"),
                            ContentValuesUtils.getLong(cv, "END_TIME"),
                            ContentValuesUtils.getString(cv, "RECORDING_STATE")));
            // Action uses the same entitlement and recording checks as the image mode, giving 1
            // where the mode is 0 and 2 where it is 1.
            int action = getAction(
                    ContentValuesUtils.getString(cv, "CONTENT_TYPE", ""),
                    ContentValuesUtils.getString(cv, "ENTITLEMENT_STATE", "Entitled"),
                    ContentValuesUtils.getString(cv, "RECORDING_STATE", "Entitled"));
            // The more-details id is the row ID that VPContinueWatchingDeleteExecutable later uses
            // to find rows to delete. Watched here mirrors the completed flag, not
            // partiallyWatched.
            builder
                    .setMoreDetailsParams(MoreDetailsParamsBase.builder()
                            .withAction(action)
                            .withId(ContentValuesUtils.getString(cv, "ID", ""))
                            .buildValue())
                    .setWatched(bookmarkModel.isCompleted())
                    .setListingId(ContentValuesUtils.getString(cv, "LISTING_ID"))
                    .setShowName(ContentValuesUtils.getString(cv, "SHOW_NAME"))
                    .setStartTime(ContentValuesUtils.getLong(cv, "START_TIME"))
                    .setEndTime(ContentValuesUtils.getLong(cv, "END_TIME"));
            watchingModels.add(builder.build());
        }
        return watchingModels;
    }

    @Override
    public List<Uri> getObservableUris() {
        // Changes at the view-state bookmark URI are what this executable observes.
        return Collections.singletonList(VPViewStateBookmark.Companion.getURI());
    }

    @Override
    public void handleUpdate(boolean isSync, Uri uri) {
        // Reloads everything rather than patching the list; a failure is swallowed and then
        // nothing is sent to subscribers.
        try {
            List<IVPContinueWatchingModel> data = execute();
            sendResultToSubscribers(data);
        } catch (Exception ignored) {
        }
    }

    /**
     * Image mode 0 for playable items, 1 otherwise; recordings also need a playable recording state.
     */
    private static int getImageMode(String contentType, String entitlementState, String recordingState) {
        // Callers pass an empty string for a missing CONTENT_TYPE, which falls to the default
        // branch; for example, a vod row with entitlement NotEntitled gets mode 1.
        switch (contentType) {
            case "network-recording":
            case "local-recording":
                return "Entitled".equals(entitlementState) && RecordingState.isPlayableState(recordingState) ? 0 : 1;
            default:
                return "Entitled".equals(entitlementState) ? 0 : 1;
        }
    }

    /**
     * More details action 1 for playable items, 2 otherwise.
     */
    private static int getAction(String contentType, String entitlementState, String recordingState) {
        // For example, a network-recording that is Entitled but whose recording state is not
        // playable gets action 2.
        switch (contentType) {
            case "network-recording":
            case "local-recording":
                return "Entitled".equals(entitlementState) && RecordingState.isPlayableState(recordingState) ? 1 : 2;
            default:
                return "Entitled".equals(entitlementState) ? 1 : 2;
        }
    }

    /**
     * Whether the item carries extra info (offer, rental expiration or episode indicator); non-VOD items always do.
     */
    private static boolean hasSecondaryInfo(String contentType,
                                            String entitlementState,
                                            String price,
                                            String currency,
                                            String seasonId,
                                            long entitlementEnd) {
        if (!"vod".equals(contentType)) {
            return true;
        }
        // For vod, NotEntitled with price 4.99 and a currency set counts as an offer. Entitled
        // with entitlementEnd 0, or the Long.MIN_VALUE default, does not count as rented.
        boolean offered = "NotEntitled".equals(entitlementState) && StringUtil.isNotEmpty(price)
                && StringUtil.isNotEmpty(currency);
        boolean rented = "Entitled".equals(entitlementState) && entitlementEnd > 0L;
        return offered || rented || StringUtil.isNotEmpty(seasonId);
    }

    private String getPrimaryTitle(String contentType,
                                   String showId,
                                   String name,
                                   String seasonName,
                                   String showName,
                                   String channelId,
                                   String defaultValue) {
        // Falls back to defaultValue, the title-not-available text, when every candidate is empty.
        // With a show id, the order is show name, then station title for recordings or season name
        // for other types; without one, it is name, then station title for recordings. For
        // example, a network-recording with a show id, an empty show name and a station titled
        // News gives News.
        String res = defaultValue;
        boolean isRecording = "local-recording".equals(contentType) || "network-recording".equals(contentType);
        String stationTitle = "";
        // The station lookup runs only for recordings, once per recording row.
        if (isRecording) {
            stationTitle = getStationTitle(channelId);
        }
        if (StringUtil.isNotEmpty(showId)) {
            if (StringUtil.isNotEmpty(showName)) {
                res = showName;
            } else if (isRecording && StringUtil.isNotEmpty(stationTitle)) {
                res = stationTitle;
            } else if (!isRecording && StringUtil.isNotEmpty(seasonName)) {
                res = seasonName;
            }
        } else {
            if (StringUtil.isNotEmpty(name)) {
                res = name;
            } else if (isRecording && StringUtil.isNotEmpty(stationTitle)) {
                res = stationTitle;
            }
        }
        return res;
    }

    private ITileTextLine getSecondaryTitle(@Nullable ISavedItem savedItem,
                                            String contentType,
                                            String entitlementState,
                                            String price,
                                            String currency,
                                            long expiration,
                                            String tvSeasonId,
                                            int tvSeasonNumber,
                                            int episodeNumber,
                                            long startTime,
                                            long endTime,
                                            String recordingState) {
        ITileTextLine secondaryText = null;
        // A matching download takes priority and shows its own expiration date, whatever the
        // content type.
        if (savedItem != null) {
            secondaryText = ITileTextLine.Impl.getBuilder()
                    .setColor(0)
                    .setText(new AvailabilityFormatter().getExpirationTextForRented(savedItem.getExpirationDate()))
                    .build();
        } else {
            PriceFormatter formatter;
            switch (contentType) {
                case "vod":
                    // Offer, rental expiry and episode indicator are tried in that order, so a VOD
                    // row shows at most one of them; a non-numeric price makes parseDouble throw,
                    // which ends execute.
                    if ("NotEntitled".equals(entitlementState) && StringUtil.isNotEmpty(price) && StringUtil.isNotEmpty(currency)) {
                        double priceDouble = Double.parseDouble(price);
                        if ((priceDouble % 1) == 0) {
                            priceDouble = Math.floor(priceDouble);
                        }
                        formatter = new PriceFormatter();
                        secondaryText = ITileTextLine.Impl.getBuilder().
                                setText(formatter.formatSimpleOffer(priceDouble, currency))
                                .setColor(0).build();
                    } else if ("Entitled".equals(entitlementState) && expiration > 0) {
                        // Rental expiry is the only line in this method built with color 1; every
                        // other line uses 0.
                        secondaryText = ITileTextLine.Impl.getBuilder()
                                .setColor(1)
                                .setText(new AvailabilityFormatter().getExpirationTextForRented(expiration))
                                .build();
                    } else if (StringUtil.isNotEmpty(tvSeasonId)) {
                        String formatted = resourceDependencies.getValue().getEpisodeSeasonShortFormat();
                        String episode = resourceDependencies.getValue().getEpisodeShortFormat();
                        EpisodeIndicatorFormatter episodeIndicatorFormatter = new EpisodeIndicatorFormatter(formatted, episode);
                        secondaryText = ITileTextLine.Impl.getBuilder()
                                .setText(episodeIndicatorFormatter.formatSeriesAndEpisodesIndicator(tvSeasonNumber, episodeNumber))
                                .setColor(0)
                                .build();
                    }
                    break;
                case "replay":
                    // Replay shows the start-over ongoing text while the start/end window is live,
                    // and the formatted start time otherwise.
                    String cwStarttime = TimeRangeCheckerKt.isLive(startTime, endTime) ? startoverOngoingState : dateFormat.format(startTime);
                    secondaryText = ITileTextLine.Impl.getBuilder()
                            .setIcon(appIconProvider.getDefaultIconProvider().getReplayIcon())
                            .setText(cwStarttime)
                            .setColor(0)
                            .build();
                    break;
                case "network-recording":
                    String recordingStateString;
                    // Only the ONGOING state shows the NDVR ongoing text; every other state shows
                    // the start time, and the icon follows the raw recording state string.
                    RecordingState recordingStateEnum = RecordingState.resolveBy(recordingState);
                    recordingStateString = recordingStateEnum == RecordingState.ONGOING
                            ? ndvrOngoingState
                            : dateFormat.format(startTime);
                    secondaryText = ITileTextLine.Impl.getBuilder()
                            .setIcon(appIconProvider.getRecordingIconProvider().getIconByState(recordingState))
                            .setText(recordingStateString)
                            .setColor(0)
                            .build();
                    break;
            }
        }
        // Content types without a case here, such as local-recording, return null when no download
        // matched.
        return secondaryText;
    }
}
