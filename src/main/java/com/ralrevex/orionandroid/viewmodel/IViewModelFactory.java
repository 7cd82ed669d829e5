/*
 * Declares the application's main data contract and four smaller feature contracts. Each is found
 * through a nested Impl whose get asks AppUtils for the service registered under the matching key,
 * using the shared ContextModule.context. Most methods return an ICall of a typed result instead
 * of the result itself, so nothing is loaded until the caller runs the call. The exceptions are
 * the three getters that return sub-factories and resetCache, which return or act directly. An
 * implementation must be registered under its key before get is called; for the main factory,
 * Impl.newInstance builds the instance to register.
 */
package com.ralrevex.orionandroid.viewmodel;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.boxes.BoxFilter;
import com.ralrevex.orionandroid.boxes.IDvrBoxModel;
import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.ContextModule;
import com.ralrevex.orionandroid.componentprovider.IAppServiceKey;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.model.asset.VideoAssetType;
import com.ralrevex.orionandroid.model.bookmarks.IBookmark;
import com.ralrevex.orionandroid.model.cq.CQ;
import com.ralrevex.orionandroid.model.feeds.IFeedModel;
import com.ralrevex.orionandroid.model.genres.IGenresModel;
import com.ralrevex.orionandroid.model.model.MediaType;
import com.ralrevex.orionandroid.model.mymostwatched.IMostWatchedChannelsModel;
import com.ralrevex.orionandroid.model.mysports.IMySportsFeedModel;
import com.ralrevex.orionandroid.model.provider.ProviderType;
import com.ralrevex.orionandroid.model.recommendations.IGeneralRecommendationModel;
import com.ralrevex.orionandroid.model.trending.ITrendingModel;
import com.ralrevex.orionandroid.model.watchtv.IWatchTvModel;
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;
import com.ralrevex.orionandroid.syncmodel.ISyncModel;
import com.ralrevex.orionandroid.viewmodel.articles.IArticlesModel;
import com.ralrevex.orionandroid.viewmodel.bingeview.INextVideoAsset;
import com.ralrevex.orionandroid.viewmodel.boxes.mymediaboxes.IMyMediaBoxesModel;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelsModel;
import com.ralrevex.orionandroid.viewmodel.continuewatching.IContinueWatchingModel;
import com.ralrevex.orionandroid.viewmodel.editorials.IEditorialModel;
import com.ralrevex.orionandroid.viewmodel.feeds.IFeedModelParams;
import com.ralrevex.orionandroid.viewmodel.mediagroup.IMediaGroupModel;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;
import com.ralrevex.orionandroid.viewmodel.menu.IOfflineModeStatusProvider;
import com.ralrevex.orionandroid.viewmodel.mymostwatched.model.Location;
import com.ralrevex.orionandroid.viewmodel.mysports.IMySportsPpvModel;
import com.ralrevex.orionandroid.viewmodel.parental.models.RatingGroupModel;
import com.ralrevex.orionandroid.viewmodel.player.ILinearExternalPlayerModel;
import com.ralrevex.orionandroid.viewmodel.player.ILinearPlayerModel;
import com.ralrevex.orionandroid.viewmodel.player.IPlaybackRecording;
import com.ralrevex.orionandroid.viewmodel.player.IVodExternalPlayerModel;
import com.ralrevex.orionandroid.viewmodel.player.IVodPlayerModel;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.promo.IPromoModel;
import com.ralrevex.orionandroid.viewmodel.provider.IProviderModel;
import com.ralrevex.orionandroid.viewmodel.recommendations.downloads.model.IDownloadRecommendationModel;
import com.ralrevex.orionandroid.viewmodel.recording.ILdvrViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.INdvrRecordingViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingModel;
import com.ralrevex.orionandroid.viewmodel.rent.IRentProduct;
import com.ralrevex.orionandroid.viewmodel.search.ISearchModel;
import com.ralrevex.orionandroid.viewmodel.search.model.SearchParams;
import com.ralrevex.orionandroid.viewmodel.settings.model.FaqItem;
import com.ralrevex.orionandroid.viewmodel.settings.model.IDeviceRegistrationStatusInfo;
import com.ralrevex.orionandroid.viewmodel.settingsrecording.PersonalizationCustomer;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.ThinkAnalyticsSearchParams;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.ISeasonItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IOfflinePlaybackItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.reminder.IReminderDetails;
import com.ralrevex.orionandroid.viewmodel.video.IVideoModel;
import com.ralrevex.orionandroid.viewmodel.video.VideoStationParams;
import com.ralrevex.orionandroid.viewmodel.video.preview.IPreviewModel;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.ActionBarVirtualProfileModel;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.color.IVirtualProfileColor;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.genre.IVirtualProfileGenre;
import com.ralrevex.orionandroid.viewmodel.watchlist.IWatchListItem;
import com.ralrevex.orionandroid.viewmodel.watchtv.ILazyProgrammeTiles;
import com.ralrevex.orionandroid.viewmodel.watchtv.IZappingModel;
import com.ralrevex.orionandroid.viewmodel.widgets.model.IMostWatchedWidgetModel;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * The screens' source of data: each method hands back a call that runs its executable (see
 * ViewModelFactoryImpl). Looked up as an app service under APP_SERVICE_KEY.
 */
public interface IViewModelFactory extends IAppServiceKey {

    /**
     * Impl.get reads the factory back under this exact string. Three of the nested keys extend it
     * with a suffix.
     */
    String APP_SERVICE_KEY = "core:modelview:factory";

    /**
     * The VOD and linear player models take PlayerParams. Their external variants take box, time
     * and id values, or a channel id, directly.
     */
    ICall<IVodPlayerModel> getVodPlayerModel(PlayerParams params);

    ICall<IVodExternalPlayerModel> getVodExternalPlayerModel(int cpeBoxId, long startTimeMillis, String cpeId, String mediaId, String recordingId);

    ICall<ILinearPlayerModel> getLinearPlayerModel(PlayerParams params, String channelId);

    ICall<ILinearExternalPlayerModel> getLinearExternalPlayerModel(String channelId);

    ICall<List<IFeedModel>> getProviderLines(IProviderModel.IProviderItem item, String providerId, String providerTitle);

    ICall<IFeedModel> getProviderFeedModel(IFeedModelParams params);

    ICall<IVideoModel> getVideoByStation(VideoStationParams params);

    ICall<ISearchModel> getRecentSearchModel();

    /**
     * The final modifier on an interface parameter binds nothing; each implementation declares its
     * own parameters.
     */
    ICall<ISearchModel> getSearchModelWithBestMatch(final SearchParams params);

    ICall<IRecordingModel> getRecordingModelByBoxId(String recordingId, String boxId);

    /**
     * There are two overloads: the second adds a forceUpdate flag, and the value the one-argument
     * form assumes for it is left to the implementation.
     */
    ICall<List<IRecordingModel>> getRecordingModelListByListingId(String listingId);

    ICall<List<IRecordingModel>> getRecordingModelListByListingId(String listingId, boolean forceUpdate);

    ICall<List<IRecordingModel>> getRecordingModelListByMediaGroupId(String mediaGroupId);

    ICall<IPreviewModel> getPreviewModel(long startTime, String listingEventId, int boxId, VideoAssetType assetType, boolean isDownloaded);

    ICall<RatingGroupModel> getRatingGroup();

    ICall<IMostWatchedWidgetModel> getMostWatchedWidgetModel();

    /**
     * With varargs, calling with no filters passes an empty array, not null.
     */
    ICall<List<IDvrBoxModel>> getDvrBoxes(BoxFilter... boxFilter);

    /**
     * Returns the sub-factory itself rather than an ICall, so it is available without running a
     * call. The same holds for the other two factory getters.
     */
    INdvrRecordingViewModelFactory getNdvrRecordingViewModelFactory();

    ITitleCardViewModelFactory getTitleCardViewModelFactory();

    ICall<IGenresModel> getGenresModel(int id, String title);

    ICall<ITrendingModel> getTrendingModel(int id, String title, int providerId);

    ICall<IReminderDetails> getReminderDetailsByListingId(String listingId);

    ICall<IReminderDetails> getReminderDetailsByMediaGroupId(String mediaGroupId);

    ICall<IMediaGroupModel> getMediaGroupById(String mediaGroupId);

    ILdvrViewModelFactory getLdvrRecordingViewModelFactory();

    ICall<String> getListingIdByStationId(String stationId);

    /**
     * ICall<Void> yields no value; the call's completion or failure is its whole result.
     */
    ICall<Void> getDeleteWatchlistCall(List<String> itemsIds, boolean isDrm);

    ICall<Boolean> getWatchlistState(String listingId);

    ICall<List<IWatchListItem>> getWatchlistModel();

    ICall<Boolean> getAddRemoveWatchlistItem(String listingId, MediaType mediaType);

    ICall<IWatchTvModel> getWatchTvModels();

    ICall<IWatchTvModel> getWatchTvModelsByOrder(String order);

    ICall<IWatchTvModel> getWatchTvModelsByTitleAndOrder(String title, String order);

    ICall<IWatchTvModel> getWatchTvModelsForStationId(String stationId);

    ICall<IChannelsModel> getChannelsModel(String order);

    ICall<IChannelsModel> getZappingChannelsModel(String order);

    ICall<IChannelsModel> getChannelsModelForStationId(String stationId);

    ICall<IWatchTvModel> getZappingWatchTvModels(String order);

    ICall<IZappingModel> getZappingModel(String order, String channelTitle);

    ICall<List<IMyMediaBoxesModel>> getMyMediaBoxesModel();

    /**
     * The title card variant is keyed by box and media group. getRecommendationsModel below takes
     * counts, a page, an autoplay flag and a string map.
     */
    ICall<IGeneralRecommendationModel> getTitleCardRecommendationsModel(int boxId, String mediaGroupId, int containerRecommendationCount);

    ICall<IGeneralRecommendationModel> getRecommendationsModel(int containerRecommendationCount, int destinationRecommendationCount, int destinationRecommendationPage, boolean destinationRecommendationForAutoplay, Map<String, String> params);

    ICall<IContinueWatchingModel> getContinueWatchingModel();

    ICall<IArticlesModel> getArticlesModel(DataSourceRequest request, int repeatCount);

    ICall<Boolean> getUpdatedRecommendationStatus();

    ICall<Boolean> getEosMessageAvailabilityCall();

    ICall<PersonalizationCustomer> getPersonalizationCustomer();

    ICall<IEditorialModel> getEditorialModel(String url);

    ICall<IPromoModel> getPromo(String url);

    ICall<IDownloadRecommendationModel> getDownloadRecommendationModel();

    ICall<List<FaqItem>> getFaqCall();

    /**
     * Each of these three calls yields a single ISavedItem, while getSavedModel builds the whole
     * model for one box id.
     */
    ICall<ISavedModel.ISavedItem> getSavedVPWatchlistItemCall();

    ICall<ISavedModel.ISavedItem> getSavedVPContinueWatchingItemCall();

    ICall<ISavedModel.ISavedItem> getSavedLegacyContinueWatchingItemCall();

    ICall<ISavedModel> getSavedModel(int boxId);

    ICall<CQ> getCQ(String id, String page);

    ICall<CQ> getCQForceUpdated(String id, String page);

    ICall<IProviderModel.IProviderItem> getProviderById(String providerId);

    ICall<String> getProviderTitleById(String providerId);

    ICall<IProviderModel> getProvidersModel(String ordertype);

    /**
     * The String and ProviderType[] overloads differ only in parameter type, so a bare null
     * argument is ambiguous and must be cast.
     */
    ICall<IProviderModel> getProvidersModel(ProviderType[] providerTypes);

    ICall<IProviderModel> getProvidersByTypeModel(ProviderType[] providerTypes);

    ICall<IProviderModel> getProvidersByParentIdModel(String providerId);

    /**
     * The menu map's values are Integers, and the caller passes in the offline status provider
     * rather than having it looked up.
     */
    ICall<IMenuModel> getMenuModel(Map<String, Integer> menu, IOfflineModeStatusProvider offlineModeStatusProvider);

    ICall<List<ISeasonItem>> getSeasons(String mediaGroupId);

    ICall<List<IEpisode>> getEpisodesListCached(int providerId, @NonNull String mediaGroupId, String seasonId, String childId);

    ICall<List<IEpisode>> getEpisodesListForce(int providerId, @NonNull String mediaGroupId, String seasonId, String childId);

    /**
     * Takes the playback item plus a start buffer and a recording start limit, both in
     * milliseconds.
     */
    ICall<IPlaybackRecording> calculatePlaybackRecordingCall(IPlaybackItem playbackItem, long playPositionStartBufferMs, long recordingStartLimitMs);

    ICall<Pair<IPlaybackRecording, IBookmark>> calculatePlaybackRecordingAndExpectedBookmarkCall(IPlaybackItem playbackItem, long playPositionStartOffsetMs, long timeStamp, @Nullable String bookmarkId);

    ICall<IMySportsFeedModel> getMySportsFeedModel(String filterId, int providerId);

    ICall<IMySportsPpvModel> getMySportsPpvModel();

    ICall<ILazyProgrammeTiles> getLazyProgrammeTilesByStation(String stationId, long startTime, long endTime);

    ICall<IMostWatchedChannelsModel> getMyMostWatchedChannelsModel(String channelId, Location location);

    ICall<List<IRentProduct>> getProductList(List<String> offerCodes);

    ICall<IOfflinePlaybackItem> getOfflinePlaybackItem(String eventId);

    ICall<String> getDeviceAuthorizationToken(String locationFilterId);

    ICall<ITitleCardDetailsModel> getCachedDetails(String mz360, int cpeId);

    /**
     * The next and previous lookups take the same five values: an offset in seconds, then the
     * current asset's group, title, season and id.
     */
    ICall<INextVideoAsset> getNextVideoAssetModel(long nextAssetDurationOffsetSec, String currentAssetMediaGroupId, String currentAssetTitle, String currentAssetSeasonId, String currentAssetId);

    ICall<INextVideoAsset> getPrevVideoAssetModel(long nextAssetDurationOffsetSec, String currentAssetMediaGroupId, String currentAssetTitle, String currentAssetSeasonId, String currentAssetId);

    /**
     * Returns kotlin.Unit, so the call's value carries nothing beyond its completion.
     */
    ICall<Unit> updatePersonalizationCustomerPadding(int paddingTop, int paddingBottom);

    ICall<Boolean> deleteExpiredReminders();

    ICall<IDeviceRegistrationStatusInfo> getDeviceRegistrationStatusInfo();

    /**
     * Drops the cached watch-TV and channel executables.
     */
    void resetCache();

    /**
     * Holds static access only; the private constructor keeps it from being instantiated.
     */
    final class Impl {

        private Impl() {
        }

        /**
         * Returns the instance registered under APP_SERVICE_KEY rather than building one.
         */
        public static IViewModelFactory get() {
            return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
        }

        /**
         * The factory that the application registers under APP_SERVICE_KEY.
         */
        public static IViewModelFactory newInstance(Context context, ISyncModel syncModel) {
            // Every call builds a fresh ViewModelFactoryImpl from the given context and sync
            // model, so a second call does not yield the registered instance; get does that.
            return new ViewModelFactoryImpl(context, syncModel);
        }
    }

    /**
     * The virtual profiles' calls, registered under their own key.
     */
    interface IVirtualProfilesModelFactory extends IAppServiceKey {

        /**
         * Lookup key for IVirtualProfilesModelFactory, formed by adding a suffix to the main
         * factory's key.
         */
        String APP_SERVICE_KEY = "core:modelview:factory:virtualProfiles";

        final class Impl {

            private Impl() {
            }

            /**
             * As in the outer Impl, this returns whatever was registered under the nested key, so
             * that registration must come first.
             */
            public static IVirtualProfilesModelFactory get() {
                return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
            }
        }

        ICall<ActionBarVirtualProfileModel> getActionBarVirtualProfileModel();

        ICall<List<IVirtualProfilesModel>> getVirtualProfileModel();

        ICall<IVirtualProfilesModel> getProfileModel(String profileId);

        ICall<List<IVirtualProfileColor>> getCreateColors();

        ICall<List<IVirtualProfileColor>> getEditColors(String color);

        ICall<List<IVirtualProfileGenre>> getAvailableGenres();

        ICall<String> createVirtualProfile(String name, String color);

        ICall<Boolean> updateVirtualProfile(String profileId, String name, String color);

        ICall<Boolean> deleteVirtualProfile(String profileId);

        ICall<Boolean> updateVirtualProfileGenres(String profileId, List<IVirtualProfileGenre> genres);

        ICall<List<String>> getFavoriteChannels(String profileId);

        ICall<Boolean> updateFavoriteChannels(String profileId, List<String> channelIds);

        ICall<Boolean> updatePlayerSettings(@Nullable String subtitleCode, @Nullable String audioCode,
                                            @Nullable Boolean subtitleState, @Nullable Boolean audioDescriptionState,
                                            String houseHoldId, String profileId);
    }

    /**
     * The device registration calls of the offline viewing (OV) feature.
     */
    interface IDeviceRegistrationOVFactory extends IAppServiceKey {

        /**
         * DeviceRegistrationOVFactory reports this key as its appServiceKey.
         */
        String APP_SERVICE_KEY = "core:modelview:factory:deviceRegistrationOV";

        final class Impl {

            private Impl() {
            }

            public static IDeviceRegistrationOVFactory get() {
                return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
            }
        }

        /**
         * The device's registration state; -1 means the device was deregistered.
         */
        ICall<Integer> getDeviceRegistrationStateCall();

        /**
         * In DeviceRegistrationOVFactory the result is the value read back after the optional
         * write, and an unset preference reads as 0.
         */
        ICall<Integer> getDeviceRegistrationApplyNewStateCall(int state, boolean force);
    }

    interface IThinkAnalyticsSearchModelFactory extends IAppServiceKey {

        /**
         * ThinkAnalyticsSearchModelFactory reports this key as its appServiceKey.
         */
        String APP_SERVICE_KEY = "core:modelview:factory:thinkAnalyticsSearch";

        final class Impl {

            private Impl() {
            }

            public static IThinkAnalyticsSearchModelFactory get() {
                return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
            }
        }

        /**
         * The wildcard lets ThinkAnalyticsSearchModelFactory return ICall<String> as a covariant
         * override. Callers that go through this interface see the result only as an unknown type.
         */
        ICall<?> getThinkAnalyticsVoiceSearchResult(ThinkAnalyticsSearchParams params);
    }

    /**
     * Dynatrace's setup call (see DynatraceFactory).
     */
    interface IDynatraceFactory {

        /**
         * Lookups must use this exact string; unlike three of the other nested keys, it does not
         * extend the main factory's key.
         */
        String APP_SERVICE_KEY = "core:dynatracr:factory";

        final class Impl {

            private Impl() {
            }

            public static IDynatraceFactory get() {
                return AppUtils.get(ContextModule.context, APP_SERVICE_KEY);
            }
        }

        /**
         * Declared here because this interface does not extend IAppServiceKey, unlike the other
         * three nested factories.
         */
        String getAppServiceKey();

        ICall<Boolean> getSetupCall();
    }
}
