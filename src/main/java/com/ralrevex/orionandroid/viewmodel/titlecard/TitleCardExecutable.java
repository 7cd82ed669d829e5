/*
 * Loads the data for a title card and pushes it to subscribers in stages, then keeps it current as
 * observed content URIs change. The loading routine branches on the page type in the params and
 * fetches a details model. It then adds trailer, seasons, episodes, rent products and
 * recommendations into one shared model builder, sending a fresh build after each step so the card
 * can fill in gradually. The details call and its last result are kept in fields, so handleUpdate
 * can re-run only the details fetch, patch a bookmark or swap a season instead of reloading
 * everything. Loading and update handling are both synchronized on the instance because they
 * change the same builder and fields.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.model.CursorModel;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.componentprovider.replaytv.IMostRelevantEpisodeIdUseCase;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory;
import com.ralrevex.orionandroid.dbentities.bookmark.BookMark;
import com.ralrevex.orionandroid.dbentities.channel.Channel;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.IPlaybackRawData;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.interfaces.titlecard.ListingTimeDetails;
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;
import com.ralrevex.orionandroid.model.replaytv.ReplayTvMostRelevantRequestParams;
import com.ralrevex.orionandroid.utils.RecommendationUtils;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.base.BaseObserverExecutable;
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkRequestBundle;
import com.ralrevex.orionandroid.viewmodel.mediagroup.MediaGroupByIdService;
import com.ralrevex.orionandroid.viewmodel.player.ItemDescription;
import com.ralrevex.orionandroid.viewmodel.rent.IRentProduct;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.DetailsParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.TitleCardDetailsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.ISeasonItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.trailer.ITrailer;
import com.ralrevex.orionandroid.viewmodel.titlecard.trailer.TrailerExecutable;
import com.ralrevex.orionandroid.viewmodel.util.CurrentMediaChildCountExecutable;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.model.VPViewStateBookmark;
import com.ralrevex.orionandroid.viewmodel.watchtv.ListingByStationParam;
import com.ralrevex.orionandroid.viewmodel.watchtv.ListingIdByStationExecutable;
import com.ralrevex.orionandroid.xcore.gson.response.MediaItemsResponse;
import com.ralrevex.orionandroid.xcore.impl.model.ActionStatus;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * One builder serves the whole life of the executable, both the first load and every later update,
 * so each build carries whatever earlier stages set unless a setter has replaced it.
 */
final class TitleCardExecutable extends BaseObserverExecutable {
    private final TitleCardModel.Builder modelBuilder;
    private final ITitleCardViewModelFactory viewModelFactory;
    private final TitleCardParams params;
    private final String seriesIndicatorLabel;
    private final String episodeIndicatorLabel;
    /**
     * Koin resolves the use case on the first getValue, which happens only when the params carry
     * replay-TV most-relevant request params.
     */
    private final Lazy<IMostRelevantEpisodeIdUseCase> mostRelevantEpisodeIdUseCase = KoinJavaComponent.inject(IMostRelevantEpisodeIdUseCase.class);

    /**
     * Last details model loaded. It is null until a details load succeeds, and handleUpdate uses
     * that null to choose between patching and reloading. Page type -1 never sets it.
     */
    private ITitleCardDetailsModel detailsModel;
    /**
     * The call behind detailsModel, kept so an actions or bookmark update can re-execute it with
     * the same page type and params.
     */
    private ICall<ITitleCardDetailsModel> detailsCall;

    TitleCardExecutable(TitleCardParams params,
                        ITitleCardViewModelFactory viewModelFactory) {
        this.params = params;
        this.viewModelFactory = viewModelFactory;
        // Both labels are read once and passed to every episode list load.
        this.seriesIndicatorLabel = params.getSeriesIndicatorLabel();
        this.episodeIndicatorLabel = params.getEpisodeIndicatorLabel();
        this.modelBuilder = TitleCardModel.builder();
    }

    private static int getChildCount(ItemDescription itemDescription) {
        try {
            // Any failure while counting children reads as zero, so the "more than one" checks
            // treat it as a single item.
            return new CurrentMediaChildCountExecutable(itemDescription).execute();
        } catch (Exception ignored) {
            return 0;
        }
    }

    /**
     * A movie's group holds its one feature film: its card is that media item's, with the item's
     * products, streams and actions. A series' card is its first episode's, whose episode picker
     * holds the series' seasons and episodes. Null for any other group or a failed fetch.
     */
    @Nullable
    private static String groupsOwnMediaItemId(String mediaGroupId) {
        try {
            MediaItemsResponse fetched = new MediaItemsLoader(mediaGroupId, null, 0).fetchMediaItems();
            // an answer still cached from an earlier fetch gives null: the group's items are the stored ones
            ContentValues[] items = fetched != null ? fetched.getMediaItems() : storedMediaItems(mediaGroupId);
            // Only the first item's type decides; a null or empty list gives a null type.
            String type = items == null || items.length == 0 ? null : items[0].getAsString(MediaItem.MEDIA_TYPE);
            // Parsed as EPISODE || (exactly one item && FEATURE_FILM). A group whose first item is
            // an episode yields that item's id whatever the count: three items starting with an
            // episode give items[0]'s id, while two feature films give null.
            return MediaType.EPISODE.value().equals(type)
                    || items != null && items.length == 1 && MediaType.FEATURE_FILM.value().equals(type)
                    ? items[0].getAsString(MediaItem.REAL_ID) : null;
        } catch (Exception ignored) {
            // Any exception, from the fetch or the store, means no own item, so page type 2 falls
            // back to loading the group's details.
            return null;
        }
    }

    /**
     * The media items stored for the group, in the order of their seasons and episodes.
     */
    private static ContentValues[] storedMediaItems(String mediaGroupId) {
        // Reads only the id and type columns, filtered by group and sorted by season number then
        // episode number, so index 0 is the earliest episode of the earliest season.
        CursorModel cursor = ContentProvider.core().table(MediaItem.TABLE)
                .projection(MediaItem.REAL_ID, MediaItem.MEDIA_TYPE)
                .where(MediaItem.MEDIA_GROUP_ID + " = ?").whereArgs(mediaGroupId)
                .order(MediaItem.SERIES_NUMBER + " ASC, " + MediaItem.SERIES_EPISODE_NUMBER + " ASC")
                .cursor();
        // A null cursor gives an empty array, and the loop below then never touches the cursor.
        ContentValues[] items = new ContentValues[cursor == null ? 0 : cursor.getCount()];
        // The loop also stops if a position can't be reached, leaving the remaining slots null.
        for (int i = 0; i < items.length && cursor.moveToPosition(i); i++) {
            items[i] = new ContentValues();
            DatabaseUtils.cursorRowToContentValues(cursor, items[i]);
        }
        CursorUtils.close(cursor);
        return items;
    }

    /**
     * Each call replaces both fields, so the last details load of a run is the one that updates
     * re-execute.
     */
    private ITitleCardDetailsModel loadDetailsModel(int pageType, String paramId, String providerId) throws Exception {
        detailsCall = viewModelFactory.getTitleCardDetailsModel(pageType, createDetailsParams(paramId, providerId));
        detailsModel = detailsCall.execute();

        return detailsModel;
    }

    /**
     * Full load, run by execute and as the fallback of handleUpdate; it sends intermediate builds
     * and returns the final one.
     */
    private synchronized ITitleCardModel unregisterObserverIfUnused() throws Exception {
        int pageType = params.getType();
        String paramId;
        // With most-relevant replay params, the id comes from the use case and replaces the
        // params' id in every branch, recommendations included.
        if (params.getReplayTvMostRelevantParams() != null) {
            ReplayTvMostRelevantRequestParams mostRelevantParams = params.getReplayTvMostRelevantParams();
            paramId = mostRelevantEpisodeIdUseCase.getValue().load(mostRelevantParams);
        } else {
            paramId = params.getId();
        }
        String providerId = params.getProviderId();
        ITitleCardDetailsModel detailsModel;
        // Type 1 loads the selected media item if one is given, otherwise the id itself, always as
        // details type 1.
        if (pageType == 1) {
            String selectedMediaItemId = params.getSelectedMediaItemId();
            detailsModel = loadDetailsModel(1,
                    selectedMediaItemId == null ? paramId : selectedMediaItemId, providerId);
            modelBuilder.setTitleCardDetailsModel(detailsModel);
            sendResultToSubscribers(modelBuilder.build());

            // The trailer is looked up by the details' related id and set even when it comes back
            // null.
            modelBuilder.setTrailer(loadTrailer(detailsModel.getRelatedId()));
            sendResultToSubscribers(modelBuilder.build());

            // Feature films skip the season and episode lists; other types get them from the
            // details' own media group.
            if (detailsModel.getMediaType() != MediaType.FEATURE_FILM) {
                String mediaGroupId = detailsModel.getMediaGroupId();
                addSeasonsAndEpisodes(modelBuilder, mediaGroupId, detailsModel);
            }
            addTvodProducts(modelBuilder, detailsModel);
            sendResultToSubscribers(modelBuilder.build());
        } else if (pageType == 2) {
            // Type 2 prefers an explicitly selected item, then the group's own item: a series'
            // first episode or a movie's single film.
            String selectedMediaItemId = params.getSelectedMediaItemId() != null
                    ? params.getSelectedMediaItemId() : groupsOwnMediaItemId(paramId);
            // Only when an item was found is the group refreshed first, and the card then shows
            // that item's details as type 1; otherwise the group itself is loaded as type 2.
            if (selectedMediaItemId != null) {
                try {
                    new MediaGroupByIdService(paramId).loadAndStore();
                } catch (Exception ignored) {
                    // a failed refresh is not fatal, the details are still loaded below
                }
                detailsModel = loadDetailsModel(1,
                        selectedMediaItemId, providerId);
            } else {
                detailsModel = loadDetailsModel(2, paramId, providerId);
            }

            modelBuilder.setTitleCardDetailsModel(detailsModel);
            sendResultToSubscribers(modelBuilder.build());

            // A "LINEAR" group, or a group of any type but "VOD" that MediaGroupIsReplayExecutable
            // reports as replay, lists root episodes. All others list seasons and episodes keyed
            // by the group id from params, not the details' group id.
            if ("LINEAR".equals(params.getMediaGroupType())) {
                addRootEpisodes(modelBuilder, detailsModel);
            } else if (!"VOD".equals(params.getMediaGroupType())
                        && new MediaGroupIsReplayExecutable(detailsModel.getMediaGroupId()).execute()) {
                addRootEpisodes(modelBuilder, detailsModel);
            } else {
                addSeasonsAndEpisodes(modelBuilder, paramId, detailsModel);
            }
            addTvodProducts(modelBuilder, detailsModel);
            sendResultToSubscribers(modelBuilder.build());
            // Unlike type 1, the trailer comes last and only when a related id exists.
            if (!StringUtil.isEmpty(detailsModel.getRelatedId())) {
                modelBuilder.setTrailer(loadTrailer(detailsModel.getRelatedId()));
                sendResultToSubscribers(modelBuilder.build());
            }
        } else if (pageType == 5) {
            // Types 5 and 6 return right after the details, with no intermediate send and no
            // recommendations.
            ITitleCardDetailsModel dm = loadDetailsModel(5, paramId, providerId);
            modelBuilder.setTitleCardDetailsModel(dm);
            return modelBuilder.build();
        } else if (pageType == 6) {
            ITitleCardDetailsModel dm = loadDetailsModel(6, paramId, providerId);
            modelBuilder.setTitleCardDetailsModel(dm);
            return modelBuilder.build();
        } else if (pageType == -1) {
            // Builds an empty listing model without any fetch. The detailsModel field stays unset,
            // so later updates fall back to a full reload, and the recommendations step below is
            // skipped.
            detailsModel = TitleCardDetailsModel.getEmptyListingModelBuilder().build();
            modelBuilder.setTitleCardDetailsModel(detailsModel);
        } else {
            // Every remaining type, including 0 and 3, loads details and then root episodes.
            if (pageType == 3) {
                // Type 3 arrives with a station id, which is exchanged for the listing at the
                // start time, or at the current server time when the start time is null or 0. From
                // then on it is treated as type 0, recommendations included.
                Long startTime = params.getStartTime();
                long currentTime = IServerTime.Impl.get().getServerTime();
                paramId = new ListingIdByStationExecutable(new ListingByStationParam(
                        paramId,
                        new ListingTimeDetails(startTime == null || startTime == 0L ?
                                currentTime : startTime, currentTime)))
                        .execute();
                pageType = 0;
            }

            detailsModel = loadDetailsModel(pageType, paramId, providerId);
            modelBuilder.setTitleCardDetailsModel(detailsModel);
            // Only type 0, converted type 3 included, sends after the details alone; other types
            // here wait for the root episodes.
            if (pageType == 0) {
                sendResultToSubscribers(modelBuilder.build());
            }
            addRootEpisodes(modelBuilder, detailsModel);
            sendResultToSubscribers(modelBuilder.build());
        }

        IGeneralRecommendationModel recommendationsModel;
        // Adult details and page -1 get no recommendations. When recommendations are disabled,
        // null is set and sent, replacing any earlier value.
        if (!detailsModel.isAdult() && pageType != -1) {
            recommendationsModel = RecommendationUtils.isRecommendationEnabled() ? IViewModelFactory.Impl.get()
                    .<IGeneralRecommendationModel>getTitleCardRecommendationsModel(pageType, paramId, 18).execute() : null;
            modelBuilder.setRecommendations(recommendationsModel);
            sendResultToSubscribers(modelBuilder.build());
        }

        return modelBuilder.build();
    }

    /**
     * The media group type from params rides along with every details request.
     */
    private DetailsParams createDetailsParams(String paramId, String providerId) {
        return DetailsParams.builder()
                .setId(paramId)
                .setProviderId(providerId)
                .setMediaGroupType(params.getMediaGroupType())
                .build();
    }

    /**
     * Equality is checked with a new item built from the id, and that new item is returned rather
     * than the list's element. A null or unmatched id falls back to the first season, so the list
     * must not be empty.
     */
    private static ISeasonItem findSeason(@NonNull List<ISeasonItem> seasons, String id) {
        if (id != null) {
            ISeasonItem.Impl impl = new ISeasonItem.Impl(id);
            if (seasons.contains(impl)) {
                return impl;
            }
        }

        return seasons.get(0);
    }

    private List<IEpisode> loadEpisodes(int pageType, @NonNull String id) throws Exception {
        // Uses the cached episode list, with the series and episode indicator labels from params.
        return IViewModelFactory.Impl.get().getEpisodesListCached(
                pageType, id, seriesIndicatorLabel, episodeIndicatorLabel).execute();
    }

    private static List<ISeasonItem> loadSeasons(String id) throws Exception {
        return IViewModelFactory.Impl.get().getSeasons(id).execute();
    }

    private static List<IRentProduct> loadRentProducts(List<String> ids) {
        try {
            // Failure gives an empty list, so the card shows no rent products instead of failing
            // the load.
            return IViewModelFactory.Impl.get().getProductList(ids).execute();
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    private void addTvodProducts(TitleCardModel.Builder modelBuilder, ITitleCardDetailsModel model) throws Exception {
        IPermissionManager permissionManager = IPermissionManager.Impl.get();
        // Products are added only with the "rented" permission and a positive TVOD product count;
        // otherwise rent products already on the builder stay as they are.
        if (permissionManager.hasPermissions("rented")
                && model.getTvodProductCount() > 0) {
            addRentProducts(modelBuilder, model.getTvodProductIds());
        }
    }

    private void addSeasonsAndEpisodes(TitleCardModel.Builder modelBuilder, String mediaGroupId, ITitleCardDetailsModel mediaContentItemModel) throws Exception {
        // Nothing is set unless hasMultipleItems says the item has siblings.
        if (!hasMultipleItems(mediaContentItemModel)) {
            return;
        }

        List<ISeasonItem> seasons = loadSeasons(mediaGroupId);
        ISeasonItem currentSeason = null;
        // If seasons come back null, no season list or current season is set, and the details'
        // parent id is used for episodes.
        if (seasons != null) {
            modelBuilder.setSeasons(seasons);
            // A season chosen in params wins over the details' parent id.
            String currentSeasonId = params.getSelectedSeasonId();
            if (currentSeasonId != null) {
                currentSeason = findSeason(seasons, currentSeasonId);
            } else {
                currentSeason = findSeason(seasons, mediaContentItemModel.getParentId());
            }

            modelBuilder.setCurrentSeason(currentSeason);
        }

        MediaType mediaType = mediaContentItemModel.getMediaType();
        // This local page type only picks the episode list kind: 0 for episodes and feature films,
        // 1 otherwise.
        int pageType = mediaType == MediaType.EPISODE || mediaType == MediaType.FEATURE_FILM ? 0 : 1;

        String seasonId;
        // Episodes are loaded by the current season's parent id, or by the details' parent id when
        // there is no current season; an empty id leaves episodes unset.
        if (currentSeason == null) {
            seasonId = mediaContentItemModel.getParentId();
        } else {
            seasonId = currentSeason.getParentId();
        }

        if (!StringUtil.isEmpty(seasonId)) {
            modelBuilder.setEpisodes(loadEpisodes(pageType, seasonId));
        }
    }

    private void addRentProducts(TitleCardModel.Builder modelBuilder, List<String> ids) {
        modelBuilder.setRentProducts(loadRentProducts(ids));
    }

    private boolean hasMultipleItems(IPlaybackRawData playbackModel) {
        // Outside back office this is always true. In back office the media item must have more
        // than one child, so a failed count of 0 gives false.
        return !HorizonConfig.getInstance().isBackOffice()
                || getChildCount(new ItemDescription("", "",
                playbackModel.getMediaItemIdAsString(), "", "", "")) > 1;
    }

    private boolean hasMultipleListings(ITitleCardDetailsModel model) {
        // Needs a root media group id. After that, as in hasMultipleItems, back office also
        // requires more than one child, counted by listing id.
        if (StringUtil.isEmpty(model.getRootMediaGroupId())) {
            return false;
        }

        return !HorizonConfig.getInstance().isBackOffice()
                || getChildCount(new ItemDescription("", model.getListingIdAsString(),
                "", "", "", "")) > 1;

    }

    private static ITrailer loadTrailer(String id) {
        try {
            // Null on any failure, which type 1 still sets on the builder.
            return new TrailerExecutable(id).execute();
        } catch (Exception e) {
            return null;
        }
    }

    private void addRootEpisodes(TitleCardModel.Builder modelBuilder, ITitleCardDetailsModel model) throws Exception {
        if (hasMultipleListings(model)) {
            // Episodes of the root media group are always loaded as type 1 and replace the
            // builder's episodes.
            modelBuilder.setEpisodes(loadEpisodes(1, model.getRootMediaGroupId()));
        }
    }

    @Override
    public final Object execute() throws Exception {
        return unregisterObserverIfUnused();
    }

    @Override
    public final List<Uri> getObservableUris() {
        // Six URIs: view-state bookmarks, bookmarks, channels and three action statuses, each
        // dispatched in handleUpdate.
        return Arrays.asList(VPViewStateBookmark.getURI(),
                BookMark.URI, Channel.URI,
                Uri.withAppendedPath(ActionStatus.URI, "ACTION_UPDATE_ACTIONS"),
                Uri.withAppendedPath(ActionStatus.URI, "ACTION_UPDATE_EPISODES"),
                Uri.withAppendedPath(ActionStatus.URI, "UPDATE_SEASON"));
    }

    @Override
    public final synchronized void handleUpdate(boolean selfChange, Uri uri) {
            // Any exception during an update is swallowed, so subscribers simply get nothing for
            // that change.
            try {
                String uriString = uri.toString();
                // Exact match. Re-executing the stored call refreshes only the details; without a
                // call the whole card is reloaded.
                if (uri.equals(Uri.withAppendedPath(ActionStatus.URI, "ACTION_UPDATE_ACTIONS"))) {
                    if (detailsCall != null) {
                        detailsModel = detailsCall.execute();
                        sendResultToSubscribers(modelBuilder.setTitleCardDetailsModel(detailsModel).build());
                    } else {
                        sendResultToSubscribers(unregisterObserverIfUnused());
                    }
                } else if (uriString.contains(BookMark.URI.toString())
                        || uriString.contains(VPViewStateBookmark.getURI().toString())) {
                    // Bookmark URIs are matched by containment, so URIs with added path segments
                    // also land here.
                    if (detailsModel != null) {
                        List<String> pathSegments = uri.getPathSegments();
                        IBookmarkRequestBundle bookmarkRequestBundle = null;
                        int size = pathSegments.size();
                        // Only a three-segment path is parsed: the middle segment is the bookmark
                        // type and the last is the item id, so segments a, 2, m1 give type 2 and
                        // item m1. A non-numeric type throws, and the update is dropped.
                        if (size == 3) {
                            bookmarkRequestBundle = BookmarkRequestBundle.builder()
                                    .setBookmarkType(Integer.valueOf(pathSegments.get(size - 2)))
                                    .setItemId(pathSegments.get(size - 1))
                                    .build();
                        }

                        // The bookmark is re-read only if it is for the item now on the card,
                        // through the factory picked by HorizonConfig's isVPBookmarksAvailable.
                        if (bookmarkRequestBundle != null
                                && StringUtil.isEquals(detailsModel.getItemIdAsString(), bookmarkRequestBundle.getItemId())) {
                            detailsModel = ITitleCardDetailsModel.Impl.updateBookmark(detailsModel,
                                    bookmarkRequestBundle != null ? IBookmarksModelFactory.Impl
                                            .get(HorizonConfig.getInstance().isVPBookmarksAvailable()).getCachedViewStateBookmarkCall(bookmarkRequestBundle).execute() : null);
                            sendResultToSubscribers(modelBuilder.setTitleCardDetailsModel(detailsModel).build());
                        }
                    } else if (detailsCall != null) {
                        detailsModel = detailsCall.execute();
                        sendResultToSubscribers(modelBuilder.setTitleCardDetailsModel(detailsModel).build());
                    } else {
                        sendResultToSubscribers(unregisterObserverIfUnused());
                    }
                } else if (uri.equals(Uri.withAppendedPath(ActionStatus.URI, "ACTION_UPDATE_EPISODES"))) {
                    // Re-adds the root episodes onto the existing build; before any details exist
                    // it reloads everything.
                    if (detailsModel != null) {
                        addRootEpisodes(modelBuilder, detailsModel);
                        sendResultToSubscribers(modelBuilder.build());
                    } else {
                        sendResultToSubscribers(unregisterObserverIfUnused());
                    }
                } else if (uriString.contains(Uri.withAppendedPath(ActionStatus.URI, "UPDATE_SEASON").toString())) {
                    if (detailsModel != null) {
                        // The season id is the third path segment, looked up among the seasons of
                        // the current build, so a prior load must have set seasons. Episodes then
                        // reload for that season's parent id with the same 0/1 rule as
                        // addSeasonsAndEpisodes; before details exist the change is ignored.
                        String seasonId = uri.getPathSegments().get(2);
                        ITitleCardModel currentModel = modelBuilder.build();
                        ISeasonItem currentSeason = findSeason(currentModel.getSeasons(), seasonId);
                        modelBuilder.setCurrentSeason(currentSeason);
                        MediaType mediaType = detailsModel.getMediaType();
                        int pageType = mediaType == MediaType.EPISODE || mediaType == MediaType.FEATURE_FILM ? 0 : 1;
                        List<IEpisode> episodes = loadEpisodes(pageType, currentSeason.getParentId());
                        modelBuilder.setEpisodes(episodes);
                        sendResultToSubscribers(modelBuilder.build());
                    }
                } else {
                    // Any other observed URI, such as the channel URI, triggers a full reload.
                    sendResultToSubscribers(unregisterObserverIfUnused());
                }
            } catch (Exception ignored) {
            }

    }
}
