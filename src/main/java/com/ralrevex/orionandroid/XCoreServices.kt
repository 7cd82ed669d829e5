/*
 * Fills xcore's app-service registry during the application's start, each entry under a key
 * through XCoreHelper.registerAppService. CustomApplication calls registerAppContext before
 * anything else. It calls registerAppServices, registerXCoreProcessors (with the content
 * provider's support) and registerXCoreDataSources after its Dagger graphs are built. One
 * channelsSyncModel is shared between the view model factory and ChannelsProcessor, so the channel
 * writes and reads take the same lock. sessionRestoreFailed is handed to every OkHttp data source,
 * and they all share one sign-in-again handler.
 */
package com.ralrevex.orionandroid

import android.app.Application
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.XCoreHelper
import by.istin.android.xcore.processor.IProcessor
import by.istin.android.xcore.provider.IDBContentProviderSupport
import com.ralrevex.orionandroid.auth.LoginHelper
import com.ralrevex.orionandroid.auth.LoginRunnableModel
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager
import com.ralrevex.orionandroid.cast.ICastProvider
import com.ralrevex.orionandroid.chromecastcore.ChromeCastControllerImpl
import com.ralrevex.orionandroid.chromecastcore.IChromeCastController
import com.ralrevex.orionandroid.companion.ICompanionDeviceController
import com.ralrevex.orionandroid.componentprovider.ContextModule
import com.ralrevex.orionandroid.componentprovider.gson.GsonFactory
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory
import com.ralrevex.orionandroid.componentprovider.offline.IOfflineAvailabilityController
import com.ralrevex.orionandroid.componentprovider.offline.OfflineAvailabilityController
import com.ralrevex.orionandroid.offline.IOfflineManager
import com.ralrevex.orionandroid.offline.briridor.OfflineManager
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration
import com.ralrevex.orionandroid.externalStreaming.companion.CompanionDeviceControllerImpl
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.CafCastDeviceController
import com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast.CastProvider
import com.ralrevex.orionandroid.externalStreaming.companion.device.eosbox.IEosBoxController
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.horizonconfig.OrionHorizonConfig
import com.ralrevex.orionandroid.horizonconfig.permission.PermissionManager
import com.ralrevex.orionandroid.network.login.ICredentialManager
import com.ralrevex.orionandroid.network.login.IOptInManager
import com.ralrevex.orionandroid.network.login.OptInManager
import com.ralrevex.orionandroid.network.outage.IOutage
import com.ralrevex.orionandroid.replaytvservice.data.processors.ReplayTvChannelsProcessor
import com.ralrevex.orionandroid.replaytvservice.data.processors.ReplayTvGenresProcessor
import com.ralrevex.orionandroid.replaytvservice.data.processors.ReplayTvMostRelevantProcessor
import com.ralrevex.orionandroid.replaytvservice.data.processors.ReplayTvNetworksProcessor
import com.ralrevex.orionandroid.replaytvservice.data.processors.ReplayTvProgramsProcessor
import com.ralrevex.orionandroid.ui.settings.login.authenticator.IAuthenticator
import com.ralrevex.orionandroid.viewmodel.bookmarks.processors.BookmarkListProcessor
import com.ralrevex.orionandroid.viewmodel.bookmarks.processors.FullModeBookmarksProcessor
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.service.NdvrRecordingQuotaProcessor
import com.ralrevex.orionandroid.viewmodel.recommendations.downloads.DownloadRecommendationProcessor
import com.ralrevex.orionandroid.viewmodel.search.SearchQueryProcessor
import com.ralrevex.orionandroid.viewmodel.settingsrecording.PersonalizationCustomerProcessor
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching.VPContinueWatchingProcessor
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.color.VirtualProfileColor
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.genre.VirtualProfileGenre
import com.ralrevex.orionandroid.xcore.impl.CredentialManager
import com.ralrevex.orionandroid.xcore.impl.outage.Outage
import com.ralrevex.orionandroid.xcore.impl.processor.CQMessageProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.DeviceAuthorizationProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.FaqProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.JwtTokenProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.LanguageCodesProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.MySportsPpvProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.NdvrRecordingProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.NdvrRecordingStatusProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.NdvrRecordingSummaryProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.OnDemandGenresProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.OptInTermsProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.PostEmptyResultProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.PostRecordingProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.ProfileChoicesProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.RecordingProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.ReplayTermsProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.ShortProviderProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.SsoSessionPayloadProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.StationsFeedProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.PromoProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.ProviderProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.search.PopularSearchProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.search.RecentSearchProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.ThumbnailsProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.TrendsChannelsProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.VirtualProfilesProcessor
import com.ralrevex.orionandroid.xcore.impl.servertime.ServerTime
import com.ralrevex.orionandroid.xcore.impl.startup.IStartup
import com.ralrevex.orionandroid.xcore.processor.TimeProcessor
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.processor.ThinkAnalyticsSearchProcessor
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.processor.ThinkAnalyticsVoiceSearchProcessor
import by.istin.android.xcore.source.IDataSource
import com.ralrevex.orionandroid.network.okhttp.DefaultResponseStatusHandler
import com.ralrevex.orionandroid.network.okhttp.OkHttpAndroidDataSource
import com.ralrevex.orionandroid.network.okhttp.requestbuilder.DefaultHttpRequestBuilder
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.processors.MicroServiceBookmarksProcessor
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.processors.MicroServiceViewStatesBaseBookmarkProcessor
import com.ralrevex.orionandroid.xcore.impl.http.BackOfficeResponseStatusHandler
import com.ralrevex.orionandroid.xcore.impl.http.ListingBulkHttpAndroidDataSource
import com.ralrevex.orionandroid.xcore.impl.http.MicroServicesHttpDataSource
import com.ralrevex.orionandroid.xcore.impl.http.PersonalisationServiceHttpAndroidDatasource
import com.ralrevex.orionandroid.xcore.impl.http.SuccessfulStatusHttpAndroidDataSource
import com.ralrevex.orionandroid.xcore.impl.processor.CredentialsProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.EntitledInfoArrayProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.FullListingProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.GenresProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.ListingArrayProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.MediaGroupProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.MediaGroupsBatchProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.MediaItemSingleProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.MediaItemsProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.MediaItemsSeriesProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.NdvrRecordingSessionInfoProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.ProfileSettingsProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.ProvidersArrayProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.PurchaseProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.RatingProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.RecommendationsProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.SuccessfulStatusProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.TrendsProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.WatchListProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.WebSessionBaseProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.channel.ChannelsProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.sessioninfo.MediaItemSessionInfoProcessor
import com.ralrevex.orionandroid.xcore.processor.DvrProcessor
import com.ralrevex.orionandroid.xcore.processor.ListingEpgProcessor
import com.ralrevex.orionandroid.xcore.processor.MediaGroupFilteringProcessor
import by.istin.android.xcore.source.impl.ResourceAsStreamDataSource
import com.ralrevex.orionandroid.componentprovider.cq.IConfigViewModelFactory
import com.ralrevex.orionandroid.syncmodel.SyncModel
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import com.ralrevex.orionandroid.viewmodel.layout.ConfigViewModelFactory
import com.ralrevex.orionandroid.xcore.impl.processor.CQProcessor

import com.ralrevex.horizon.ui.Updater
import com.ralrevex.horizon.ui.graphics.IImageRenderer
import com.ralrevex.horizon.ui.graphics.ImageRenderer
import com.ralrevex.orionandroid.componentprovider.tracking.IAppDataProvider
import com.ralrevex.orionandroid.tracking.AppDataProvider
import com.ralrevex.orionandroid.viewmodel.DeviceRegistrationOVFactory
import com.ralrevex.orionandroid.viewmodel.ThinkAnalyticsSearchModelFactory
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.VirtualProfilesModelFactory
import com.ralrevex.orionandroid.viewmodel.yourstuff.IOfflineExecutableController
import com.ralrevex.orionandroid.viewmodel.yourstuff.OfflineExecutableController
import com.ralrevex.horizon.ui.tiles.cache.MemoryCache
import com.ralrevex.orionandroid.boxes.eos.EosBoxController
import com.ralrevex.orionandroid.boxes.eos.IEosBoxesController
import com.ralrevex.orionandroid.componentprovider.accessibility.AccessibilityModeSetter
import com.ralrevex.orionandroid.componentprovider.accessibility.IAccessibilityModeSetter
import com.ralrevex.orionandroid.componentprovider.boxes.hzn.IHznBoxesController
import com.ralrevex.orionandroid.componentprovider.companion.ICompanionDeviceKeyboard
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IAppDimenProvider
import com.ralrevex.orionandroid.componentprovider.viewmodel.IBookmarksModelFactory
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.externalStreaming.companion.CompanionDeviceKeyboard
import com.ralrevex.orionandroid.externalStreaming.mirroring.IMirroring
import com.ralrevex.orionandroid.horizonconfig.ssoauthorization.AuthorizationDetails
import com.ralrevex.orionandroid.player.conviva.IConvivaClient
import com.ralrevex.orionandroid.player.exo.ILicenseStorage
import com.ralrevex.orionandroid.remotecontrol.HznBoxValidator
import com.ralrevex.orionandroid.remotecontrol.HznBoxesController
import com.ralrevex.orionandroid.tracking.ITrackingCallFactory
import com.ralrevex.orionandroid.tracking.TrackingCallFactory
import com.ralrevex.orionandroid.ui.base.anim.SmoothSlidingController
import com.ralrevex.orionandroid.utils.IThumbnailsCacheService
import com.ralrevex.orionandroid.utils.ThumbnailsCacheService
import com.ralrevex.orionandroid.viewmodel.bookmarks.LegacyBookmarkFactory
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.ManifestUrlProcessor
import com.ralrevex.orionandroid.viewmodel.recording.ldvr.playout.LdvrSessionInfoResponse
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.VirtualProfilesBookmarksModelFactory
import com.ralrevex.orionandroid.xcore.gson.response.GeosegmentResponse
import com.ralrevex.orionandroid.xcore.impl.processor.EditorialProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.MyDevicesProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.ResponseProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.VPNewWatchlistItemProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.VPWatchlistProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.sessioninfo.ListingSessionInfoProcessor

/** The channel-update lock: the channel updates hold it, the view models' channel readers wait on it. */
private val channelsSyncModel = SyncModel()

/**
 * Sets what the app's classes read from the start, before anything else: the application context
 * (xcore's ContextHolder and ContextModule), the app's Gson (HorizonConfig stores its session and
 * CQ5 config through it) and the build's config and settings (HorizonConfig and IConfiguration),
 * which many views read as they are built.
 */
fun registerAppContext(app: Application) {
    // The application is set first. Later code, such as sessionRestoreFailed, gets its context
    // back through ContextHolder.get().
    ContextHolder.set(app)
    // The same application object is also handed to ContextModule, so both context holders point
    // at one instance.
    ContextModule.context = app
    // The Gson factory is registered before the config. The config's register call below stores
    // and reads its state through it, so this order matters.
    XCoreHelper.get().registerAppService(IGsonFactory.APP_SERVICE_KEY, GsonFactory())
    // HorizonConfig is set up here, before the settings and before any of the services that the
    // later functions register.
    OrionHorizonConfig.register(app)
    // The settings object reads its resource strings from the application it is given, so it can
    // be built with no activity.
    XCoreHelper.get().registerAppService(IConfiguration.APP_SERVICE_KEY, AppConfiguration(app))
}

/**
 * Registers the services that every screen looks up from its start (BaseActivity and the sign-in
 * pages): the server clock, the outage check (against the OUTAGE_URL setting, which a system
 * property of that name points elsewhere), the dialog queue, the CQ5 permissions, the stored
 * credentials (accounts of the app's account type), the opt-in handling, the startup state, whether
 * downloads are offered, the cast devices found on the network, and the companion devices (the EOS
 * box and the Chromecast, through its CAF controller) that every screen's remote control button
 * reaches.
 * Then what the screens and jobs look up further on: the bookmark factories, the boxes found on the
 * network (HZN boxes validated against the DVR profile, EOS boxes), accessibility, sharing's tracking,
 * mirroring, the box keyboard, thumbnails, dimensions, analytics, live updates, the image cache and
 * renderer, the account authenticator, DRM licences, the voice search, offline viewing's device
 * state and downloads, and the virtual profiles.
 */
fun registerAppServices(app: Application) {
    // A system property of this name overrides the resource string. If the property is unset, the
    // resource value is used. getDefaultEosBoxIp in AppConfiguration reads its address the same
    // way.
    val outageUrl = System.getProperty("OUTAGE_URL", app.getString(R.string.OUTAGE_URL))
    // The cast controller is built once. It is registered under its own key and also wrapped by
    // CafCastDeviceController for the companion controller, so both paths reach the same instance.
    val chromeCast = ChromeCastControllerImpl(app)
    // The box controller is shared in the same way: registered under its own key and passed to
    // CompanionDeviceControllerImpl.
    val eosBox = IEosBoxController.Impl.newInstance()
    // Each entry is a key-to-service Pair, built eagerly when the function runs. The memory cache
    // gets one eighth of Runtime.maxMemory, cut to an Int. For example, 268435456 gives 33554432.
    // The view model factory receives the file-level channelsSyncModel, the same one that
    // ChannelsProcessor gets.
    val services = listOf(
        IServerTime.APP_SERVICE_KEY to ServerTime(app),
        IOutage.APP_SERVICE_KEY to Outage(app, false, outageUrl),
        IDialogManager.APP_SERVICE_KEY to IDialogManager.Impl.newInstance(),
        IPermissionManager.APP_SERVICE_KEY to PermissionManager(),
        ICredentialManager.APP_SERVICE_KEY to CredentialManager(app, R.string.ACCOUNT_TYPE),
        IOptInManager.APP_SERVICE_KEY to OptInManager(),
        IStartup.APP_SERVICE_KEY to IStartup.Impl.newInstance(),
        IOfflineAvailabilityController.APP_SERVICE_KEY to OfflineAvailabilityController(),
        IOfflineManager.APP_SERVICE_KEY to OfflineManager(app),
        ICastProvider.APP_SERVICE_KEY to CastProvider(app),
        IChromeCastController.KEY to chromeCast,
        IEosBoxController.APP_SERVICE_KEY to eosBox,
        ICompanionDeviceController.APP_SERVICE_KEY to CompanionDeviceControllerImpl(app, eosBox, CafCastDeviceController(app, chromeCast)),
        IViewModelFactory.APP_SERVICE_KEY to IViewModelFactory.Impl.newInstance(app, channelsSyncModel),
        IConfigViewModelFactory.APP_SERVICE_KEY to ConfigViewModelFactory(app),
        IBookmarksModelFactory.Impl.LEGACY_BOOKMARK_FACTORY to LegacyBookmarkFactory(),
        IBookmarksModelFactory.Impl.VIRTUAL_PROFILES_BOOKMARKS_MODEL_FACTORY to VirtualProfilesBookmarksModelFactory(),
        IHznBoxesController.APP_SERVICE_KEY to HznBoxesController(app, ICallBuilder.Impl.CACHED_THREAD_POOL, HznBoxValidator()),
        IEosBoxesController.APP_SERVICE_KEY to EosBoxController(app),
        IAccessibilityModeSetter.APP_SERVICE_KEY to AccessibilityModeSetter(),
        ITrackingCallFactory.APP_SERVICE_KEY to TrackingCallFactory(),
        IMirroring.APP_SERVICE_KEY to IMirroring.Impl.newInstance(),
        ICompanionDeviceKeyboard.APP_SERVICE_KEY to CompanionDeviceKeyboard(),
        IThumbnailsCacheService.APP_SERVICE_KEY to ThumbnailsCacheService(),
        IAppDimenProvider.APP_SERVICE_KEY to AppDimenProvider(app),
        // the analytics stand-in sends nothing: no gateway and no customer key are set
        IConvivaClient.APP_SERVICE_KEY to IConvivaClient.Impl.newInstance(app, null, ""),
        Updater.APP_SERVICE_KEY to Updater(),
        MemoryCache.APP_SERVICE_KEY to MemoryCache.Impl.newInstance((Runtime.getRuntime().maxMemory() / 8).toInt()),
        IViewModelFactory.IDynatraceFactory.APP_SERVICE_KEY to DynatraceFactory(),
        IAuthenticator.KEY to IAuthenticator.Impl.newInstance(app),
        SmoothSlidingController.APP_SERVICE_KEY to SmoothSlidingController(),
        ILicenseStorage.KEY to ILicenseStorage.newInstance(app),
        IImageRenderer.APP_SERVICE_KEY to ImageRenderer(),
        IViewModelFactory.IThinkAnalyticsSearchModelFactory.APP_SERVICE_KEY to ThinkAnalyticsSearchModelFactory(),
        IViewModelFactory.IDeviceRegistrationOVFactory.APP_SERVICE_KEY to DeviceRegistrationOVFactory(),
        IAppDataProvider.APP_SERVICE_KEY to AppDataProvider(),
        IViewModelFactory.IVirtualProfilesModelFactory.APP_SERVICE_KEY to VirtualProfilesModelFactory(),
        IOfflineExecutableController.APP_SERVICE_KEY to OfflineExecutableController()
    )
    // Each Pair is split into key and service and registered in list order.
    for ((key, service) in services) {
        // These calls run on the thread that called this function, which during the application's
        // start is the thread running onCreate.
        XCoreHelper.get().registerAppService(key, service)
    }
}

/**
 * Registers the app's xcore processors under their app service keys, where Core's requests find
 * them by the processor key they name; those that store models write into [db], the app's
 * content provider support (none before the content provider has been created: they are then
 * left out).
 */
fun registerXCoreProcessors(db: IDBContentProviderSupport?) {
    // A mutable list, so that the database-backed processors can be appended below when a content
    // provider support exists. The three ResponseProcessor entries share one class and differ only
    // in the processor key and the response type they parse into.
    val processors = mutableListOf<IProcessor<*, *>>(
        TimeProcessor(), CQMessageProcessor(), DeviceAuthorizationProcessor(), LanguageCodesProcessor(),
        OptInTermsProcessor(), ReplayTermsProcessor(), SsoSessionPayloadProcessor(), PostEmptyResultProcessor(),
        ThumbnailsProcessor(), TrendsChannelsProcessor(), SearchQueryProcessor(), BookmarkListProcessor(),
        FullModeBookmarksProcessor(), VPContinueWatchingProcessor(), NdvrRecordingSummaryProcessor(),
        NdvrRecordingQuotaProcessor(), RecentSearchProcessor(), PopularSearchProcessor(), JwtTokenProcessor(),
        ThinkAnalyticsSearchProcessor(), PurchaseProcessor(), MediaItemSessionInfoProcessor(), WebSessionBaseProcessor(),
        MicroServiceBookmarksProcessor(), MicroServiceViewStatesBaseBookmarkProcessor(), CredentialsProcessor(), SuccessfulStatusProcessor(),
        NdvrRecordingSessionInfoProcessor(), ProfileSettingsProcessor(),
        CQProcessor(),
        ResponseProcessor("processor:geosegments:key", GeosegmentResponse::class.java),
        ResponseProcessor("xcore:authorization:details:processor", AuthorizationDetails::class.java),
        ResponseProcessor("local_recording:session:info:processor", LdvrSessionInfoResponse::class.java),
        ListingSessionInfoProcessor(), ManifestUrlProcessor(), MyDevicesProcessor()
    )
    // With db null, only the processors above are registered, and none of the database-backed ones
    // exist. Nothing here retries later: registering them needs another call with a non-null
    // support.
    if (db != null) {
        // Every processor here writes through the same db support. ChannelsProcessor also gets
        // channelsSyncModel, so the view model factory's channel readers wait while it updates the
        // channels. The two ProfileChoicesProcessor instances differ by key and model class.
        processors += listOf(
            ShortProviderProcessor(db), FaqProcessor(db), VirtualProfilesProcessor(db), RecordingProcessor(db), PostRecordingProcessor(db),
            NdvrRecordingStatusProcessor(db), NdvrRecordingProcessor(db), MySportsPpvProcessor(db), StationsFeedProcessor(db), OnDemandGenresProcessor(db),
            PersonalizationCustomerProcessor(db), ReplayTvChannelsProcessor(db), ReplayTvNetworksProcessor(db),
            ReplayTvProgramsProcessor(db), ReplayTvMostRelevantProcessor(db), ReplayTvGenresProcessor(db),
            PromoProcessor(db), ProviderProcessor(db), DownloadRecommendationProcessor(db),
            ThinkAnalyticsVoiceSearchProcessor(db), DvrProcessor(db), MediaGroupFilteringProcessor(db), ListingEpgProcessor(db),
            MediaGroupProcessor(db), ChannelsProcessor(db, channelsSyncModel), EntitledInfoArrayProcessor(db), GenresProcessor(db),
            MediaGroupsBatchProcessor(db), TrendsProcessor(db), MediaItemsSeriesProcessor(db), ProvidersArrayProcessor(db),
            FullListingProcessor(db), MediaItemSingleProcessor(db), ListingArrayProcessor(db), WatchListProcessor(db),
            RatingProcessor(db), RecommendationsProcessor(db), MediaItemsProcessor(db),
            EditorialProcessor(db), VPWatchlistProcessor(db), VPNewWatchlistItemProcessor(db),
            ProfileChoicesProcessor(ProfileChoicesProcessor.COLORS_KEY, VirtualProfileColor::class.java, db),
            ProfileChoicesProcessor(ProfileChoicesProcessor.GENRES_KEY, VirtualProfileGenre::class.java, db)
        )
    }
    // Unlike the services and data sources, each processor names its own key through
    // appServiceKey. Two processors returning the same key would compete for one registry entry.
    for (processor in processors) {
        // Registration only stores the processor, and nothing runs until a request names its key.
        XCoreHelper.get().registerAppService(processor.appServiceKey, processor)
    }
}

/**
 * A single sign-on session that the back office no longer renews asks the user to sign in again (all data sources'):
 * it no longer reads as signed in, so nothing renews it or connects to the broker with it again, and its first refused
 * renewal opens the one sign-in page.
 */
val sessionRestoreFailed = Runnable {
    // HorizonConfig.getInstance() is the config that registerAppContext set up. This runnable must
    // not run before that.
    val config = HorizonConfig.getInstance()
    // The logged-in check makes the runnable act once. Suppose three data sources fail together:
    // the first flips the flag and opens the sign-in page, and the other two find it false and do
    // nothing.
    if (config.isLoggedIn) {
        // The flag is cleared before the sign-in page opens, so a failure arriving meanwhile
        // already sees the user as signed out.
        config.isLoggedIn = false
        // The page is started from the application context that ContextHolder holds, not from a
        // screen, so it works when no activity is known here.
        LoginHelper.startLoginActivity(LoginRunnableModel(ContextHolder.get(), null, null, false, true, false, true))
    }
}

/**
 * Registers the data sources that the app's requests name: the back office through OkHttp (sign-in requests with
 * the session status check, PIN and password checks whose errors reach the screen), the bulk TV guide, the micro
 * services, the personalisation service and the calls that answer with a status only.
 * Also the geosegments' source, the bookmarks' puts and the app's assets (the language codes).
 * A single sign-on session that the back office no longer renews (sessionRestoreFailed) asks the user to sign in
 * again, as a refused renewal on a return does (ActivityForegroundSessionUpdateListener), on the sign-in page.
 */
fun registerXCoreDataSources() {
    // mapOf keeps one value per key, so each key here must be distinct or the later entry would
    // replace the earlier one. Each OkHttp source gets its own DefaultHttpRequestBuilder. Only the
    // sign-in source uses BackOfficeResponseStatusHandler, and all four OkHttp sources share
    // sessionRestoreFailed. The bulk listing and assets source types are registered twice, under
    // their system keys and under extra named keys.
    val dataSources = mapOf<String, IDataSource<*>>(
        OkHttpAndroidDataSource.SYSTEM_SERVICE_KEY to OkHttpAndroidDataSource(DefaultHttpRequestBuilder(), DefaultResponseStatusHandler(), sessionRestoreFailed),
        "xcore:loginokhttpdatasource" to OkHttpAndroidDataSource(DefaultHttpRequestBuilder(), BackOfficeResponseStatusHandler(), sessionRestoreFailed),
        "xcore:verificationhttpdatasource" to OkHttpAndroidDataSource(DefaultHttpRequestBuilder(), DefaultResponseStatusHandler(), sessionRestoreFailed),
        ListingBulkHttpAndroidDataSource.SYSTEM_SERVICE_KEY to ListingBulkHttpAndroidDataSource(DefaultHttpRequestBuilder()),
        MicroServicesHttpDataSource.SYSTEM_SERVICE_KEY to MicroServicesHttpDataSource(),
        PersonalisationServiceHttpAndroidDatasource.SYSTEM_SERVICE_KEY to PersonalisationServiceHttpAndroidDatasource(),
        SuccessfulStatusHttpAndroidDataSource.SYSTEM_SERVICE_KEY to SuccessfulStatusHttpAndroidDataSource(DefaultHttpRequestBuilder()),
        ResourceAsStreamDataSource.SYSTEM_SERVICE_KEY to ResourceAsStreamDataSource(),
        "xcore:handled:httpdatasource" to OkHttpAndroidDataSource(DefaultHttpRequestBuilder(), DefaultResponseStatusHandler(), sessionRestoreFailed),
        // a bookmark's PUT may answer 204, which the bulk listing source takes as success
        "xcore:bookmarksListingHttpdatasource" to ListingBulkHttpAndroidDataSource(DefaultHttpRequestBuilder()),
        "xcore:assetsdatasource" to ResourceAsStreamDataSource()
    )
    // The map keeps insertion order, so the sources are registered in the order written above.
    for ((key, dataSource) in dataSources) {
        // Each source is stored under its key in the registry. Requests find their source by the
        // key they name.
        XCoreHelper.get().registerAppService(key, dataSource)
    }
}
