/*
 * Turns each request for screen data into an ICall: most methods build a fresh executable from
 * their arguments and wrap it with ICallBuilder.Impl.newInstance(...).build(), while the two
 * search methods use the high-priority executor variant instead. Several choices are made at call
 * time from HorizonConfig: watchlist calls pick VP or legacy executables, zapping picks favourite
 * channels or the shared channel list, and playback recording calculations pick OBO or legacy
 * executables. Three fields keep objects across calls: the LDVR factory, the watch-TV executable
 * and the channels executable. The last two are shared by getWatchTvModels,
 * getWatchTvModelsByOrder and getChannelsModel, and resetCache nulls them so the next call
 * rebuilds them.
 */
package com.ralrevex.orionandroid.viewmodel;

import android.content.Context;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.boxes.BoxFilter;
import com.ralrevex.orionandroid.boxes.DvrBoxesModelExecutable;
import com.ralrevex.orionandroid.boxes.IDvrBoxModel;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.interfaces.titlecard.ListingTimeDetails;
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
import com.ralrevex.orionandroid.viewmodel.articles.ArticlesExecutable;
import com.ralrevex.orionandroid.viewmodel.articles.IArticlesModel;
import com.ralrevex.orionandroid.viewmodel.bingeview.BingeViewExecutable;
import com.ralrevex.orionandroid.viewmodel.bingeview.BingeViewPrevExecutable;
import com.ralrevex.orionandroid.viewmodel.bingeview.INextVideoAsset;
import com.ralrevex.orionandroid.viewmodel.boxes.mymediaboxes.IMyMediaBoxesModel;
import com.ralrevex.orionandroid.viewmodel.boxes.mymediaboxes.MyMediaBoxesModelExecutable;
import com.ralrevex.orionandroid.viewmodel.channel.ChannelsExecutable;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelsModel;
import com.ralrevex.orionandroid.viewmodel.channel.VPFavoriteChannelsExecutable;
import com.ralrevex.orionandroid.viewmodel.continuewatching.ContinueWatchingModelExecutable;
import com.ralrevex.orionandroid.viewmodel.continuewatching.IContinueWatchingModel;
import com.ralrevex.orionandroid.viewmodel.cq.layout.CQExecutable;
import com.ralrevex.orionandroid.viewmodel.cq.messages.EosMessageAvailabilityExecutable;
import com.ralrevex.orionandroid.viewmodel.devices.DeviceAuthorizationTokenExecutable;
import com.ralrevex.orionandroid.viewmodel.editorials.EditorialExecutable;
import com.ralrevex.orionandroid.viewmodel.editorials.IEditorialModel;
import com.ralrevex.orionandroid.viewmodel.feeds.FeedExecutable;
import com.ralrevex.orionandroid.viewmodel.feeds.IFeedModelParams;
import com.ralrevex.orionandroid.viewmodel.genres.GenresExecutable;
import com.ralrevex.orionandroid.viewmodel.mediagroup.IMediaGroupModel;
import com.ralrevex.orionandroid.viewmodel.mediagroup.MediaGroupByIdExecutable;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;
import com.ralrevex.orionandroid.viewmodel.menu.IOfflineModeStatusProvider;
import com.ralrevex.orionandroid.viewmodel.menu.MenuExecutable;
import com.ralrevex.orionandroid.viewmodel.mymostwatched.MyMostWatchedChannelsExecutable;
import com.ralrevex.orionandroid.viewmodel.mymostwatched.model.Location;
import com.ralrevex.orionandroid.viewmodel.mysports.IMySportsPpvModel;
import com.ralrevex.orionandroid.viewmodel.mysports.MySportsFeedExecutable;
import com.ralrevex.orionandroid.viewmodel.mysports.MySportsPpvExecutable;
import com.ralrevex.orionandroid.viewmodel.parental.RatingExecutable;
import com.ralrevex.orionandroid.viewmodel.parental.models.RatingGroupModel;
import com.ralrevex.orionandroid.viewmodel.player.ILinearExternalPlayerModel;
import com.ralrevex.orionandroid.viewmodel.player.ILinearPlayerModel;
import com.ralrevex.orionandroid.viewmodel.player.IPlaybackRecording;
import com.ralrevex.orionandroid.viewmodel.player.IVodExternalPlayerModel;
import com.ralrevex.orionandroid.viewmodel.player.IVodPlayerModel;
import com.ralrevex.orionandroid.viewmodel.player.LinearExternalPlayerExecutable;
import com.ralrevex.orionandroid.viewmodel.player.LinearPlayerExecutable;
import com.ralrevex.orionandroid.viewmodel.player.PlayerParams;
import com.ralrevex.orionandroid.viewmodel.player.VodExternalPlayerExecutable;
import com.ralrevex.orionandroid.viewmodel.player.VodPlayerExecutable;
import com.ralrevex.orionandroid.viewmodel.promo.IPromoModel;
import com.ralrevex.orionandroid.viewmodel.promo.PromoExecutable;
import com.ralrevex.orionandroid.viewmodel.provider.IProviderModel;
import com.ralrevex.orionandroid.viewmodel.provider.ProviderByIdExecutable;
import com.ralrevex.orionandroid.viewmodel.provider.ProviderLinesExecutable;
import com.ralrevex.orionandroid.viewmodel.provider.ProviderTitleByIdExecutable;
import com.ralrevex.orionandroid.viewmodel.provider.ProvidersByParentIdExecutable;
import com.ralrevex.orionandroid.viewmodel.provider.ProvidersByTypeExecutable;
import com.ralrevex.orionandroid.viewmodel.provider.ProvidersExecutable;
import com.ralrevex.orionandroid.viewmodel.recommendations.downloads.DownloadRecommendationExecutable;
import com.ralrevex.orionandroid.viewmodel.recommendations.downloads.model.IDownloadRecommendationModel;
import com.ralrevex.orionandroid.viewmodel.recommendations.executable.HomeRecommendationExecutable;
import com.ralrevex.orionandroid.viewmodel.recommendations.executable.TitleCardRecommendationExecutable;
import com.ralrevex.orionandroid.viewmodel.recommendations.executable.UpdateRecommendationStatusExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.CachedRecordingByListingIdExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.CachedRecordingByMediaGroupId;
import com.ralrevex.orionandroid.viewmodel.recording.ForceUpdateRecordingExecutable;
import com.ralrevex.orionandroid.viewmodel.recording.ILdvrViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.INdvrRecordingViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.IRecordingModel;
import com.ralrevex.orionandroid.viewmodel.recording.LdvrViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.recording.RecordingByBoxIdExecutable;
import com.ralrevex.orionandroid.viewmodel.rent.IRentProduct;
import com.ralrevex.orionandroid.viewmodel.rent.ProductListExecutable;
import com.ralrevex.orionandroid.viewmodel.search.ISearchModel;
import com.ralrevex.orionandroid.viewmodel.search.SearchExecutable;
import com.ralrevex.orionandroid.viewmodel.search.SearchWithBestMatchExecutable;
import com.ralrevex.orionandroid.viewmodel.search.model.SearchParams;
import com.ralrevex.orionandroid.viewmodel.settings.executable.DeviceRegistrationStatusInfoExecutable;
import com.ralrevex.orionandroid.viewmodel.settings.executable.FaqExecutable;
import com.ralrevex.orionandroid.viewmodel.settings.model.FaqItem;
import com.ralrevex.orionandroid.viewmodel.settings.model.IDeviceRegistrationStatusInfo;
import com.ralrevex.orionandroid.viewmodel.settingsrecording.PersonalizationCustomer;
import com.ralrevex.orionandroid.viewmodel.settingsrecording.PersonalizationCustomerExecutable;
import com.ralrevex.orionandroid.viewmodel.settingsrecording.UpdatePersonalizationCustomerExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.CachedDetailsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.EpisodesListExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.IEpisode;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.ISeasonItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.episodepicker.SeasonsExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IOfflinePlaybackItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.OfflinePlaybackExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.reminder.IReminderDetails;
import com.ralrevex.orionandroid.viewmodel.titlecard.reminder.ReminderDetailsByListingIdExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.reminder.ReminderDetailsByMediaGroupIdExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.reminder.executables.DeleteExpiredRemindersExecutable;
import com.ralrevex.orionandroid.viewmodel.trending.TrendingExecutable;
import com.ralrevex.orionandroid.viewmodel.video.IVideoModel;
import com.ralrevex.orionandroid.viewmodel.video.VideoByStationExecutable;
import com.ralrevex.orionandroid.viewmodel.video.VideoStationParams;
import com.ralrevex.orionandroid.viewmodel.video.preview.IPreviewModel;
import com.ralrevex.orionandroid.viewmodel.video.preview.PreviewModelExecutable;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.CalculateLegacyPlaybackRecordingAndExpectedBookmarkExecutable;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.CalculateLegacyPlaybackRecordingExecutable;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.CalculateOboPlaybackRecordingAndExpectedBookmarkExecutable;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.CalculateOboPlaybackRecordingExecutable;
import com.ralrevex.orionandroid.viewmodel.watchlist.AddRemoveWatchlistItemExecutable;
import com.ralrevex.orionandroid.viewmodel.watchlist.IWatchListItem;
import com.ralrevex.orionandroid.viewmodel.watchlist.WatchListButtonStateExecutable;
import com.ralrevex.orionandroid.viewmodel.watchlist.WatchListDeleteExecutable;
import com.ralrevex.orionandroid.viewmodel.watchlist.WatchListExecutable;
import com.ralrevex.orionandroid.viewmodel.watchlist.virtual.VPAddRemoveWatchlistItemExecutable;
import com.ralrevex.orionandroid.viewmodel.watchlist.virtual.VPWatchlistButtonStateExecutable;
import com.ralrevex.orionandroid.viewmodel.watchlist.virtual.VPWatchlistDeleteExecutable;
import com.ralrevex.orionandroid.viewmodel.watchlist.virtual.VPWatchlistExecutable;
import com.ralrevex.orionandroid.viewmodel.watchtv.ChannelsModelForStationIdExecutable;
import com.ralrevex.orionandroid.viewmodel.watchtv.ILazyProgrammeTiles;
import com.ralrevex.orionandroid.viewmodel.watchtv.IZappingModel;
import com.ralrevex.orionandroid.viewmodel.watchtv.LazyTilesByStationExecutable;
import com.ralrevex.orionandroid.viewmodel.watchtv.ListingByStationParam;
import com.ralrevex.orionandroid.viewmodel.watchtv.ListingIdByStationExecutable;
import com.ralrevex.orionandroid.viewmodel.watchtv.WatchTvByChannelTitleExecutable;
import com.ralrevex.orionandroid.viewmodel.watchtv.WatchTvExecutable;
import com.ralrevex.orionandroid.viewmodel.watchtv.ZappingExecutable;
import com.ralrevex.orionandroid.viewmodel.widgets.MostWatchedWidgetExecutable;
import com.ralrevex.orionandroid.viewmodel.widgets.model.IMostWatchedWidgetModel;
import com.ralrevex.orionandroid.viewmodel.yourstuff.SavedContentExecutable;
import com.ralrevex.orionandroid.viewmodel.yourstuff.SavedLegacyContinueWatchingItemExecutable;
import com.ralrevex.orionandroid.viewmodel.yourstuff.SavedVPContinueWatchingItemExecutable;
import com.ralrevex.orionandroid.viewmodel.yourstuff.SavedVPWatchlistItemExecutable;

import java.util.List;
import java.util.Map;

import kotlin.Unit;

/**
 * Package-private and final; getAppServiceKey returns the fixed key string that identifies this
 * factory as an app service.
 */
final class ViewModelFactoryImpl implements IViewModelFactory {

    /**
     * Stored only to hand to MenuExecutable; no other method here reads it.
     */
    private final Context context;
    /**
     * Supplies the channel-lock flag checked before reusing the cached watch-TV executable, and is
     * passed into every WatchTvExecutable built here.
     */
    private final ISyncModel syncModel;
    /**
     * Null until the first getLdvrRecordingViewModelFactory call, then returned on every later
     * call; resetCache does not clear it.
     */
    private ILdvrViewModelFactory ldvrViewModelFactory;
    /**
     * Cached executable shared by getWatchTvModels and getWatchTvModelsByOrder; it is replaced
     * when channels are locked, when it is canceled, when the requested order differs (ordered
     * call only), or after resetCache.
     */
    private WatchTvExecutable watchTvExecutable;
    /**
     * One ChannelsExecutable reused by every getChannelsModel call; its order is rewritten through
     * updateOrder on each call, and ICalls built earlier wrap this same instance.
     */
    private ChannelsExecutable channelsExecutable;

    /**
     * Only stores both references; the cached executables stay null until the first request that
     * needs them.
     */
    ViewModelFactoryImpl(Context context, ISyncModel syncModel) {
        this.context = context;
        this.syncModel = syncModel;
    }

    @Override
    public ICall<IVodPlayerModel> getVodPlayerModel(PlayerParams params) {
        // A new executable is built per call, so no executable is reused between two calls even
        // with the same params.
        return ICallBuilder.Impl.newInstance(new VodPlayerExecutable(params)).build();
    }

    @Override
    public ICall<IVodExternalPlayerModel> getVodExternalPlayerModel(int cpeBoxId, long startTimeMillis, String cpeId, String mediaId, String recordingId) {
        // The five identifiers are passed through in the order received: an int box id, a start
        // time in milliseconds, then three string ids.
        VodExternalPlayerExecutable executable = new VodExternalPlayerExecutable(cpeBoxId, startTimeMillis, cpeId, mediaId, recordingId);
        return ICallBuilder.Impl.newInstance(executable).build();
    }

    @Override
    public ICall<ILinearPlayerModel> getLinearPlayerModel(PlayerParams params, String channelId) {
        // The channel id travels beside the player params; the external variant below takes the
        // channel id alone.
        return ICallBuilder.Impl.newInstance(new LinearPlayerExecutable(params, channelId)).build();
    }

    @Override
    public ICall<ILinearExternalPlayerModel> getLinearExternalPlayerModel(String channelId) {
        return ICallBuilder.Impl.newInstance(new LinearExternalPlayerExecutable(channelId)).build();
    }

    @Override
    public ICall<List<IFeedModel>> getProviderLines(IProviderModel.IProviderItem item, String providerId, String providerTitle) {
        // The provider item, id and title go unchanged into ProviderLinesExecutable, whose result
        // is a list of feed models.
        return ICallBuilder.Impl.newInstance(new ProviderLinesExecutable(item, providerId, providerTitle)).build();
    }

    @Override
    public ICall<IFeedModel> getProviderFeedModel(IFeedModelParams params) {
        // The params object is handed to FeedExecutable as is; nothing here inspects it.
        return ICallBuilder.Impl.newInstance(new FeedExecutable(params)).build();
    }

    @Override
    public ICall<IVideoModel> getVideoByStation(VideoStationParams params) {
        return ICallBuilder.Impl.newInstance(new VideoByStationExecutable(params)).build();
    }

    @Override
    public ICall<ISearchModel> getRecentSearchModel() {
        // Uses the high-priority executor rather than the default one used by most methods in this
        // class.
        return ICallBuilder.Impl.newInstanceHighPriorityExecutor(new SearchExecutable()).build();
    }

    @Override
    public ICall<ISearchModel> getSearchModelWithBestMatch(final SearchParams params) {
        // Also on the high-priority executor; the search params reach the executable unchanged.
        return ICallBuilder.Impl.newInstanceHighPriorityExecutor(new SearchWithBestMatchExecutable(params)).build();
    }

    @Override
    public ICall<IRecordingModel> getRecordingModelByBoxId(String recordingId, String boxId) {
        // The third constructor argument is fixed to false; this factory offers no way to pass
        // true for box-id lookups.
        return ICallBuilder.Impl.newInstance(new RecordingByBoxIdExecutable(recordingId, boxId, false)).build();
    }

    @Override
    public ICall<List<IRecordingModel>> getRecordingModelListByListingId(String listingId) {
        // Delegates with forceUpdate false, so this overload always gets the cached executable.
        return getRecordingModelListByListingId(listingId, false);
    }

    @Override
    public ICall<List<IRecordingModel>> getRecordingModelListByListingId(String listingId, boolean forceUpdate) {
        // forceUpdate picks the executable type: true builds ForceUpdateRecordingExecutable, false
        // builds CachedRecordingByListingIdExecutable; both receive only the listing id.
        return ICallBuilder.Impl.newInstance(forceUpdate ? new ForceUpdateRecordingExecutable(listingId)
                : new CachedRecordingByListingIdExecutable(listingId)).build();
    }

    @Override
    public ICall<List<IRecordingModel>> getRecordingModelListByMediaGroupId(String mediaGroupId) {
        // Only a cached variant exists for media-group lookups; there is no forced overload here.
        return ICallBuilder.Impl.newInstance(new CachedRecordingByMediaGroupId(mediaGroupId)).build();
    }

    @Override
    public ICall<IPreviewModel> getPreviewModel(long startTime, String listingEventId, int boxId, VideoAssetType assetType, boolean isDownloaded) {
        // All five arguments go to PreviewModelExecutable in the order they are received,
        // including the downloaded flag.
        return ICallBuilder.Impl.newInstance(new PreviewModelExecutable(startTime, listingEventId, boxId, assetType, isDownloaded)).build();
    }

    @Override
    public ICall<RatingGroupModel> getRatingGroup() {
        return ICallBuilder.Impl.newInstance(new RatingExecutable()).build();
    }

    @Override
    public ICall<IMostWatchedWidgetModel> getMostWatchedWidgetModel() {
        return ICallBuilder.Impl.newInstance(new MostWatchedWidgetExecutable()).build();
    }

    @Override
    public ICall<List<IDvrBoxModel>> getDvrBoxes(BoxFilter... boxFilter) {
        // The varargs arrive as one array; a call with no filters passes an empty array rather
        // than null.
        return ICallBuilder.Impl.newInstance(new DvrBoxesModelExecutable(boxFilter)).build();
    }

    @Override
    public INdvrRecordingViewModelFactory getNdvrRecordingViewModelFactory() {
        // No field holds this factory; Imp.newInstance is called each time, so any reuse depends
        // on that method.
        return INdvrRecordingViewModelFactory.Imp.newInstance();
    }

    @Override
    public ITitleCardViewModelFactory getTitleCardViewModelFactory() {
        // Same pattern as the NDVR factory: nothing is stored, each call goes to
        // ITitleCardViewModelFactory.Imp.newInstance.
        return ITitleCardViewModelFactory.Imp.newInstance();
    }

    @Override
    public ICall<IGenresModel> getGenresModel(int id, String title) {
        return ICallBuilder.Impl.newInstance(new GenresExecutable(id, title)).build();
    }

    @Override
    public ICall<ITrendingModel> getTrendingModel(int id, String title, int providerId) {
        // providerId is an int here, while the provider lookup methods further down take it as a
        // string.
        return ICallBuilder.Impl.newInstance(new TrendingExecutable(id, title, providerId)).build();
    }

    @Override
    public ICall<IReminderDetails> getReminderDetailsByListingId(String listingId) {
        // Reminder details by listing id; the media-group variant below uses its own executable.
        return ICallBuilder.Impl.newInstance(new ReminderDetailsByListingIdExecutable(listingId)).build();
    }

    @Override
    public ICall<IReminderDetails> getReminderDetailsByMediaGroupId(String mediaGroupId) {
        return ICallBuilder.Impl.newInstance(new ReminderDetailsByMediaGroupIdExecutable(mediaGroupId)).build();
    }

    @Override
    public ICall<IMediaGroupModel> getMediaGroupById(String mediaGroupId) {
        return ICallBuilder.Impl.newInstance(new MediaGroupByIdExecutable(mediaGroupId)).build();
    }

    @Override
    public ILdvrViewModelFactory getLdvrRecordingViewModelFactory() {
        // Lazy creation: the first call builds and stores the factory, and every later call
        // returns that same object.
        if (ldvrViewModelFactory == null) {
            ldvrViewModelFactory = new LdvrViewModelFactory();
        }
        return ldvrViewModelFactory;
    }

    @Override
    public ICall<String> getListingIdByStationId(String stationId) {
        // The server clock is read once and used as both ends of the listing time window, so the
        // lookup targets a single instant; a server time of 1000 gives ListingTimeDetails(1000,
        // 1000).
        long currentTime = IServerTime.Impl.get().getServerTime();
        return ICallBuilder.Impl.newInstance(new ListingIdByStationExecutable(new ListingByStationParam(stationId, new ListingTimeDetails(currentTime, currentTime)))).build();
    }

    @Override
    public ICall<Void> getDeleteWatchlistCall(List<String> itemsIds, boolean isDrm) {
        // HorizonConfig is read on each call: with VP watchlist available the VP executable gets
        // the ids and the isDrm flag, otherwise the legacy executable gets only the ids and isDrm
        // is not used.
        return ICallBuilder.Impl.newInstance(HorizonConfig.getInstance().isVPWatchlistAvailable()? new VPWatchlistDeleteExecutable(itemsIds, isDrm) : new WatchListDeleteExecutable(itemsIds)).build();
    }

    @Override
    public ICall<Boolean> getWatchlistState(String listingId) {
        // Same config switch as the delete call; both variants take just the listing id.
        return ICallBuilder.Impl.newInstance(HorizonConfig.getInstance().isVPWatchlistAvailable()? new VPWatchlistButtonStateExecutable(listingId) : new WatchListButtonStateExecutable(listingId)).build();
    }

    @Override
    public ICall<List<IWatchListItem>> getWatchlistModel() {
        // Which watchlist source is loaded is decided per call, not once at construction.
        return ICallBuilder.Impl.newInstance(HorizonConfig.getInstance().isVPWatchlistAvailable()? new VPWatchlistExecutable() : new WatchListExecutable()).build();
    }

    @Override
    public ICall<Boolean> getAddRemoveWatchlistItem(String listingId, MediaType mediaType) {
        // Only the legacy branch builds a state ICall through getWatchlistState and also takes the
        // media type; the VP branch gets the listing id alone. The ternary evaluates just the
        // chosen branch, so no state call is made when VP is available.
        return ICallBuilder.Impl.newInstance(HorizonConfig.getInstance().isVPWatchlistAvailable()? new VPAddRemoveWatchlistItemExecutable(listingId) : new AddRemoveWatchlistItemExecutable(listingId, mediaType, getWatchlistState(listingId))).build();
    }

    @Override
    public ICall<IWatchTvModel> getWatchTvModels() {
        // A cached executable is dropped while channels are locked so a fresh one gets built
        if (syncModel.isChannelsLocked() && watchTvExecutable != null) {
            watchTvExecutable.cancel();
            watchTvExecutable = null;
        }
        // After the lock check, a new executable is built only when none is cached or the cached
        // one was canceled; it gets a null order and the ICall from getChannelsModel(null), which
        // also calls updateOrder(null) on the shared channels executable.
        if (watchTvExecutable == null || watchTvExecutable.isCanceled()) {
            watchTvExecutable = new WatchTvExecutable(syncModel, null, getChannelsModel(null));
        }
        // The same cached executable can back several ICalls returned from separate calls to this
        // method.
        return ICallBuilder.Impl.newInstance(watchTvExecutable).build();
    }

    @Override
    public ICall<IWatchTvModel> getWatchTvModelsByOrder(String order) {
        // Same lock rule as getWatchTvModels: while channels are locked the cached executable is
        // canceled and dropped, forcing the rebuild below.
        if (syncModel.isChannelsLocked() && watchTvExecutable != null) {
            watchTvExecutable.cancel();
            watchTvExecutable = null;
        }
        // Adds an order test using StringUtil.isEquals: cached order "A" with request "B"
        // rebuilds, while a matching order reuses it. getWatchTvModels has no such test, so after
        // this stores an ordered executable, getWatchTvModels returns that ordered one.
        if (watchTvExecutable == null || watchTvExecutable.isCanceled() || !StringUtil.isEquals(watchTvExecutable.getOrder(), order)) {
            // getChannelsModel(order) also writes this order into the shared channels executable.
            watchTvExecutable = new WatchTvExecutable(syncModel, order, getChannelsModel(order));
        }
        return ICallBuilder.Impl.newInstance(watchTvExecutable).build();
    }

    @Override
    public ICall<IWatchTvModel> getWatchTvModelsByTitleAndOrder(String title, String order) {
        // Goes through getWatchTvModelsByOrder, so the shared cache is reused or replaced exactly
        // as there, then that ICall and the title are wrapped in WatchTvByChannelTitleExecutable.
        ICall<IWatchTvModel> model = getWatchTvModelsByOrder(order);
        return ICallBuilder.Impl.newInstance(new WatchTvByChannelTitleExecutable(model, title)).build();
    }

    @Override
    public ICall<IWatchTvModel> getWatchTvModelsForStationId(String stationId) {
        // Neither cached field is used: a station-specific channels ICall feeds a new
        // WatchTvExecutable that is never stored, so the shared watch-TV cache stays as it was.
        ICall<IChannelsModel> channels = getChannelsModelForStationId(stationId);
        WatchTvExecutable watchTvForStationIdExecutable = new WatchTvExecutable(syncModel, null, channels);
        return ICallBuilder.Impl.newInstance(watchTvForStationIdExecutable).build();
    }

    @Override
    public ICall<IChannelsModel> getChannelsModel(String order) {
        // Built once with the first order seen; later calls reuse this instance.
        if (channelsExecutable == null) {
            channelsExecutable = new ChannelsExecutable(order);
        }

        // Runs on every call, the first included, so the stored order follows the latest argument;
        // null is passed through as is.
        channelsExecutable.updateOrder(order);
        return ICallBuilder.Impl.newInstance(channelsExecutable).build();
    }

    @Override
    public ICall<IChannelsModel> getZappingChannelsModel(String order) {
        HorizonConfig config = HorizonConfig.getInstance();
        // Favourite channels apply only when virtual profiles are available and limited mode is
        // off; profiles available with limited mode on falls back to the shared channels model.
        if (config.isVirtualProfilesAvailable() && !config.isVPLimitedMode()) {
            return ICallBuilder.Impl.newInstance(new VPFavoriteChannelsExecutable(order)).build();
        } else {
            // The fallback ignores the requested order and passes null, which resets the shared
            // channels executable's order through updateOrder.
            return getChannelsModel(null);
        }
    }

    @Override
    public ICall<IChannelsModel> getChannelsModelForStationId(String stationId) {
        // A new executable per call; the shared channels executable is not touched.
        return ICallBuilder.Impl.newInstance(new ChannelsModelForStationIdExecutable(stationId)).build();
    }

    @Override
    public ICall<IWatchTvModel> getZappingWatchTvModels(String order) {
        // Builds an uncached WatchTvExecutable with null order over the zapping channels ICall, so
        // the config rules of getZappingChannelsModel apply; the watchTvExecutable field is left
        // alone.
        return ICallBuilder.Impl.newInstance(new WatchTvExecutable(syncModel, null, getZappingChannelsModel(order))).build();
    }

    @Override
    public ICall<IZappingModel> getZappingModel(String order, String channelTitle) {
        // Order and channel title go straight to ZappingExecutable; no cached executable is
        // involved.
        return ICallBuilder.Impl.newInstance(new ZappingExecutable(order, channelTitle)).build();
    }

    @Override
    public ICall<List<IMyMediaBoxesModel>> getMyMediaBoxesModel() {
        return ICallBuilder.Impl.newInstance(new MyMediaBoxesModelExecutable()).build();
    }

    @Override
    public ICall<IGeneralRecommendationModel> getTitleCardRecommendationsModel(int boxId, String mediaGroupId, int containerRecommendationCount) {
        // Box id, media group id and container count pass through unchanged.
        return ICallBuilder.Impl.newInstance(new TitleCardRecommendationExecutable(boxId, mediaGroupId, containerRecommendationCount)).build();
    }

    @Override
    public ICall<IGeneralRecommendationModel> getRecommendationsModel(int containerRecommendationCount,
                                                                      int destinationRecommendationCount,
                                                                      int destinationRecommendationPage,
                                                                      boolean destinationRecommendationForAutoplay,
                                                                      Map<String, String> params) {
        // The argument order differs from the signature: the autoplay flag goes second, before the
        // destination count and page, so reordering the signature alone would not change what the
        // executable receives.
        return ICallBuilder.Impl.newInstance(new HomeRecommendationExecutable(containerRecommendationCount, destinationRecommendationForAutoplay, destinationRecommendationCount, destinationRecommendationPage, params)).build();
    }

    @Override
    public ICall<IContinueWatchingModel> getContinueWatchingModel() {
        return ICallBuilder.Impl.newInstance(new ContinueWatchingModelExecutable()).build();
    }

    @Override
    public ICall<IArticlesModel> getArticlesModel(DataSourceRequest request, int repeatCount) {
        // repeatCount travels with the data source request into ArticlesExecutable unchanged.
        return ICallBuilder.Impl.newInstance(new ArticlesExecutable(request, repeatCount)).build();
    }

    @Override
    public ICall<Boolean> getUpdatedRecommendationStatus() {
        return ICallBuilder.Impl.newInstance(new UpdateRecommendationStatusExecutable()).build();
    }

    @Override
    public ICall<Boolean> getEosMessageAvailabilityCall() {
        return ICallBuilder.Impl.newInstance(new EosMessageAvailabilityExecutable()).build();
    }

    @Override
    public ICall<PersonalizationCustomer> getPersonalizationCustomer() {
        return ICallBuilder.Impl.newInstance(new PersonalizationCustomerExecutable()).build();
    }

    @Override
    public ICall<IEditorialModel> getEditorialModel(String url) {
        return ICallBuilder.Impl.newInstance(new EditorialExecutable(url)).build();
    }

    @Override
    public ICall<IPromoModel> getPromo(String url) {
        return ICallBuilder.Impl.newInstance(new PromoExecutable(url)).build();
    }

    @Override
    public ICall<IDownloadRecommendationModel> getDownloadRecommendationModel() {
        return ICallBuilder.Impl.newInstance(new DownloadRecommendationExecutable()).build();
    }

    @Override
    public ICall<List<FaqItem>> getFaqCall() {
        return ICallBuilder.Impl.newInstance(new FaqExecutable()).build();
    }

    @Override
    public ICall<ISavedModel.ISavedItem> getSavedVPWatchlistItemCall() {
        // These three saved-item calls never read HorizonConfig, so the caller picks the VP or
        // legacy variant itself.
        return ICallBuilder.Impl.newInstance(new SavedVPWatchlistItemExecutable()).build();
    }

    @Override
    public ICall<ISavedModel.ISavedItem> getSavedVPContinueWatchingItemCall() {
        return ICallBuilder.Impl.newInstance(new SavedVPContinueWatchingItemExecutable()).build();
    }

    @Override
    public ICall<ISavedModel.ISavedItem> getSavedLegacyContinueWatchingItemCall() {
        return ICallBuilder.Impl.newInstance(new SavedLegacyContinueWatchingItemExecutable()).build();
    }

    @Override
    public ICall<ISavedModel> getSavedModel(int boxId) {
        // The box id is the only input for the saved content model.
        return ICallBuilder.Impl.newInstance(new SavedContentExecutable(boxId)).build();
    }

    @Override
    public ICall<CQ> getCQ(String id, String page) {
        // Plain CQ lookup; getCQForceUpdated builds the same executable but calls forceUpdate
        // before wrapping it.
        return ICallBuilder.Impl.newInstance(new CQExecutable(id, page)).build();
    }

    @Override
    public ICall<CQ> getCQForceUpdated(String id, String page) {
        CQExecutable executable = new CQExecutable(id, page);
        // Called on the fresh executable before it is wrapped, so the returned ICall holds an
        // executable already switched by forceUpdate.
        executable.forceUpdate();
        return ICallBuilder.Impl.newInstance(executable).build();
    }


    @Override
    public ICall<IProviderModel.IProviderItem> getProviderById(String providerId) {
        return ICallBuilder.Impl.newInstance(new ProviderByIdExecutable(providerId)).build();
    }

    @Override
    public ICall<String> getProviderTitleById(String providerId) {
        return ICallBuilder.Impl.newInstance(new ProviderTitleByIdExecutable(providerId)).build();
    }

    @Override
    public ICall<IProviderModel> getProvidersModel(String ordertype) {
        // Two overloads build the same executable type, one from an order-type string and one from
        // an array of provider types.
        return ICallBuilder.Impl.newInstance(new ProvidersExecutable(ordertype)).build();
    }

    @Override
    public ICall<IProviderModel> getProvidersModel(ProviderType[] providerTypes) {
        return ICallBuilder.Impl.newInstance(new ProvidersExecutable(providerTypes)).build();
    }

    @Override
    public ICall<IProviderModel> getProvidersByTypeModel(ProviderType[] providerTypes) {
        // Same array argument as the overload above, but a different executable type.
        return ICallBuilder.Impl.newInstance(new ProvidersByTypeExecutable(providerTypes)).build();
    }

    @Override
    public ICall<IProviderModel> getProvidersByParentIdModel(String providerId) {
        return ICallBuilder.Impl.newInstance(new ProvidersByParentIdExecutable(providerId)).build();
    }

    @Override
    public ICall<IMenuModel> getMenuModel(Map<String, Integer> menu, IOfflineModeStatusProvider offlineModeStatusProvider) {
        // The only place the stored Context is used; the menu map and offline status provider are
        // passed in with it.
        return ICallBuilder.Impl.newInstance(new MenuExecutable(context, menu, offlineModeStatusProvider)).build();
    }

    @Override
    public ICall<List<ISeasonItem>> getSeasons(String mediaGroupId) {
        return ICallBuilder.Impl.newInstance(new SeasonsExecutable(mediaGroupId)).build();
    }

    @Override
    public ICall<List<IEpisode>> getEpisodesListCached(int providerId, @NonNull String mediaGroupId, String seasonId, String childId) {
        // Cached episode list; the forced variant below has the same arguments plus a true flag.
        return ICallBuilder.Impl.newInstance(new EpisodesListExecutable(providerId, mediaGroupId, seasonId, childId)).build();
    }

    @Override
    public ICall<List<IEpisode>> getEpisodesListForce(int providerId, @NonNull String mediaGroupId, String seasonId, String childId) {
        // Identical to the cached call except for the trailing true passed to
        // EpisodesListExecutable.
        return ICallBuilder.Impl.newInstance(new EpisodesListExecutable(providerId, mediaGroupId, seasonId, childId, true)).build();
    }

    @Override
    public ICall<IPlaybackRecording> calculatePlaybackRecordingCall(IPlaybackItem playbackItem, long playPositionStartBufferMs, long recordingStartLimitMs) {
        // isOboUser is read per call and picks the executable; both receive the item, start buffer
        // and start limit unchanged.
        if (HorizonConfig.getInstance().isOboUser()) {
            return ICallBuilder.Impl.newInstance(new CalculateOboPlaybackRecordingExecutable(playbackItem, playPositionStartBufferMs, recordingStartLimitMs)).build();
        } else {
            return ICallBuilder.Impl.newInstance(new CalculateLegacyPlaybackRecordingExecutable(playbackItem, playPositionStartBufferMs, recordingStartLimitMs)).build();
        }
    }

    @Override
    public ICall<Pair<IPlaybackRecording, IBookmark>> calculatePlaybackRecordingAndExpectedBookmarkCall(IPlaybackItem playbackItem, long playPositionStartOffsetMs, long timeStamp, @Nullable String bookmarkId) {
        // Same OBO-or-legacy switch; the result pairs the recording with a bookmark, and
        // bookmarkId may be null as annotated.
        if (HorizonConfig.getInstance().isOboUser()) {
            return ICallBuilder.Impl.newInstance(new CalculateOboPlaybackRecordingAndExpectedBookmarkExecutable(playbackItem, playPositionStartOffsetMs, timeStamp, bookmarkId)).build();
        } else {
            return ICallBuilder.Impl.newInstance(new CalculateLegacyPlaybackRecordingAndExpectedBookmarkExecutable(playbackItem, playPositionStartOffsetMs, timeStamp, bookmarkId)).build();
        }
    }

    @Override
    public ICall<IMySportsFeedModel> getMySportsFeedModel(String filterId, int providerId) {
        return ICallBuilder.Impl.newInstance(new MySportsFeedExecutable(filterId, providerId)).build();
    }

    @Override
    public ICall<IMySportsPpvModel> getMySportsPpvModel() {
        return ICallBuilder.Impl.newInstance(new MySportsPpvExecutable()).build();
    }

    @Override
    public ICall<ILazyProgrammeTiles> getLazyProgrammeTilesByStation(String stationId, long startTime, long endTime) {
        // The start and end times pass through unchanged; no server time is read here, unlike
        // getListingIdByStationId.
        return ICallBuilder.Impl.newInstance(new LazyTilesByStationExecutable(stationId, startTime, endTime)).build();
    }

    @Override
    public ICall<IMostWatchedChannelsModel> getMyMostWatchedChannelsModel(String channelId, Location location) {
        // Channel id and location go unchanged into MyMostWatchedChannelsExecutable.
        return ICallBuilder.Impl.newInstance(new MyMostWatchedChannelsExecutable(channelId, location)).build();
    }

    @Override
    public ICall<List<IRentProduct>> getProductList(List<String> offerCodes) {
        // The offer code list is handed over as is.
        return ICallBuilder.Impl.newInstance(new ProductListExecutable(offerCodes)).build();
    }

    @Override
    public ICall<IOfflinePlaybackItem> getOfflinePlaybackItem(String eventId) {
        return ICallBuilder.Impl.newInstance(new OfflinePlaybackExecutable(eventId)).build();
    }

    @Override
    public ICall<String> getDeviceAuthorizationToken(String locationFilterId) {
        return ICallBuilder.Impl.newInstance(new DeviceAuthorizationTokenExecutable(locationFilterId)).build();
    }

    @Override
    public ICall<ITitleCardDetailsModel> getCachedDetails(String mz360, int cpeId) {
        // mz360 and the int cpe id pass straight to CachedDetailsExecutable.
        return ICallBuilder.Impl.newInstance(new CachedDetailsExecutable(mz360, cpeId)).build();
    }

    @Override
    public ICall<INextVideoAsset> getNextVideoAssetModel(long nextAssetDurationOffsetSec, String currentAssetMediaGroupId, String currentAssetTitle, String currentAssetSeasonId, String currentAssetId) {
        // Next and previous lookups use different executables with the same argument list.
        return ICallBuilder.Impl.newInstance(new BingeViewExecutable(nextAssetDurationOffsetSec, currentAssetMediaGroupId, currentAssetTitle, currentAssetSeasonId, currentAssetId)).build();
    }

    @Override
    public ICall<INextVideoAsset> getPrevVideoAssetModel(long nextAssetDurationOffsetSec, String currentAssetMediaGroupId, String currentAssetTitle, String currentAssetSeasonId, String currentAssetId) {
        // The first parameter keeps the next-asset name here too and is passed in the same
        // position.
        return ICallBuilder.Impl.newInstance(new BingeViewPrevExecutable(nextAssetDurationOffsetSec, currentAssetMediaGroupId, currentAssetTitle, currentAssetSeasonId, currentAssetId)).build();
    }

    @Override
    public ICall<Unit> updatePersonalizationCustomerPadding(int paddingTop, int paddingBottom) {
        // Top and bottom padding go to the update executable; the call yields Kotlin's Unit.
        return ICallBuilder.Impl.newInstance(new UpdatePersonalizationCustomerExecutable(paddingTop, paddingBottom)).build();
    }

    @Override
    public ICall<Boolean> deleteExpiredReminders() {
        // Takes no input; the call yields a Boolean from DeleteExpiredRemindersExecutable.
        return ICallBuilder.Impl.newInstance(new DeleteExpiredRemindersExecutable()).build();
    }

    @Override
    public ICall<IDeviceRegistrationStatusInfo> getDeviceRegistrationStatusInfo() {
        return ICallBuilder.Impl.newInstance(new DeviceRegistrationStatusInfoExecutable()).build();
    }

    @Override
    public void resetCache() {
        // Only the watch-TV and channels caches are cleared; the LDVR factory stays. Executables
        // already inside earlier ICalls are not canceled, just unreferenced, so the next
        // getWatchTvModels or getChannelsModel builds new ones.
        watchTvExecutable = null;
        channelsExecutable = null;
    }

    @NonNull
    @Override
    public String getAppServiceKey() {
        // A constant, non-null string returned the same on every call, matching the @NonNull
        // contract.
        return "core:modelview:factory";
    }
}
