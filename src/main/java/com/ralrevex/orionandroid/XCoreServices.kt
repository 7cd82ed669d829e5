package com.ralrevex.orionandroid

import android.app.Application
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.XCoreHelper
import by.istin.android.xcore.processor.IProcessor
import by.istin.android.xcore.provider.IDBContentProviderSupport
import com.ralrevex.orionandroid.componentprovider.ContextModule
import com.ralrevex.orionandroid.componentprovider.settings.IConfiguration
import com.ralrevex.orionandroid.horizonconfig.OrionHorizonConfig
import com.ralrevex.orionandroid.replaytvservice.data.processors.ReplayTvChannelsProcessor
import com.ralrevex.orionandroid.replaytvservice.data.processors.ReplayTvGenresProcessor
import com.ralrevex.orionandroid.replaytvservice.data.processors.ReplayTvMostRelevantProcessor
import com.ralrevex.orionandroid.replaytvservice.data.processors.ReplayTvNetworksProcessor
import com.ralrevex.orionandroid.replaytvservice.data.processors.ReplayTvProgramsProcessor
import com.ralrevex.orionandroid.viewmodel.bookmarks.processors.BookmarkListProcessor
import com.ralrevex.orionandroid.viewmodel.bookmarks.processors.FullModeBookmarksProcessor
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.service.NdvrRecordingQuotaProcessor
import com.ralrevex.orionandroid.viewmodel.recommendations.downloads.DownloadRecommendationProcessor
import com.ralrevex.orionandroid.viewmodel.search.SearchQueryProcessor
import com.ralrevex.orionandroid.viewmodel.settingsrecording.PersonalizationCustomerProcessor
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching.VPContinueWatchingProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.CQMessageProcessor
import com.ralrevex.orionandroid.xcore.impl.processor.DeviceAuthorizationProcessor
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
import com.ralrevex.orionandroid.xcore.processor.TimeProcessor

/**
 * Sets what the app's classes read from the start, before anything else: the application context
 * (xcore's ContextHolder and ContextModule) and the build's config and settings (HorizonConfig and
 * IConfiguration), which many views read as they are built.
 */
fun registerAppContext(app: Application) {
    ContextHolder.set(app)
    ContextModule.context = app
    OrionHorizonConfig.register(app)
    XCoreHelper.get().registerAppService(IConfiguration.APP_SERVICE_KEY, AppConfiguration(app))
}

/**
 * Registers the app's xcore processors under their app service keys, where Core's requests find
 * them by the processor key they name; those that store models write into [db], the app's
 * content provider support (none before the content provider has been created: they are then
 * left out).
 */
fun registerXCoreProcessors(db: IDBContentProviderSupport?) {
    val processors = mutableListOf<IProcessor<*, *>>(
        TimeProcessor(), CQMessageProcessor(), DeviceAuthorizationProcessor(), LanguageCodesProcessor(),
        OptInTermsProcessor(), ReplayTermsProcessor(), SsoSessionPayloadProcessor(), PostEmptyResultProcessor(),
        ThumbnailsProcessor(), TrendsChannelsProcessor(), SearchQueryProcessor(), BookmarkListProcessor(),
        FullModeBookmarksProcessor(), VPContinueWatchingProcessor(), NdvrRecordingSummaryProcessor(),
        NdvrRecordingQuotaProcessor(), RecentSearchProcessor(), PopularSearchProcessor(), JwtTokenProcessor()
    )
    if (db != null) {
        processors += listOf(
            ShortProviderProcessor(db), VirtualProfilesProcessor(db), RecordingProcessor(db), PostRecordingProcessor(db),
            NdvrRecordingStatusProcessor(db), NdvrRecordingProcessor(db), MySportsPpvProcessor(db), StationsFeedProcessor(db), OnDemandGenresProcessor(db),
            PersonalizationCustomerProcessor(db), ReplayTvChannelsProcessor(db), ReplayTvNetworksProcessor(db),
            ReplayTvProgramsProcessor(db), ReplayTvMostRelevantProcessor(db), ReplayTvGenresProcessor(db),
            PromoProcessor(db), ProviderProcessor(db), DownloadRecommendationProcessor(db)
        )
    }
    for (processor in processors) {
        XCoreHelper.get().registerAppService(processor.appServiceKey, processor)
    }
}
