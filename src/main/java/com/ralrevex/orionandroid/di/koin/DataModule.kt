/*
 * Registers the data-layer helpers with Koin as lazily built singletons keyed by interface. No
 * constructor here calls get(), so none depends on another Koin binding and their order does not
 * matter. Only the ones given androidContext() need Koin started with a context.
 */
package com.ralrevex.orionandroid.di.koin

import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder
import com.ralrevex.orionandroid.bookmarks.bookmarksholder.LatestBookmarksHolder
import com.ralrevex.orionandroid.componentprovider.bulk.ICacheHelper
import com.ralrevex.orionandroid.componentprovider.db.DBFactoryReset
import com.ralrevex.orionandroid.componentprovider.db.IDBFactoryReset
import com.ralrevex.orionandroid.componentprovider.listing.IListingReplayRule
import com.ralrevex.orionandroid.componentprovider.mydeviceshelper.IMyDevicesHelper
import com.ralrevex.orionandroid.network.okhttp.OkHttp
import com.ralrevex.orionandroid.ui.settings.devicemanagment.MyDevicesHelper
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.BookmarkEditor
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor
import com.ralrevex.orionandroid.viewmodel.listing.controller.ListingReplayRule
import com.ralrevex.orionandroid.xcore.impl.CacheHelper
import com.ralrevex.orionandroid.network.okhttp.IHttp
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.ActiveVirtualProfileHolder
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.componentprovider.highresmatcher.HighResMatcher
import com.ralrevex.orionandroid.componentprovider.highresmatcher.IHighResMatcher
import com.ralrevex.orionandroid.componentprovider.bulk.BulkListingManager
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager
import com.ralrevex.orionandroid.permanentimageloader.IPermanentImageLoader
import com.ralrevex.orionandroid.permanentimageloader.PermanentImageLoader

/**
 * The app's data helpers: http, caches, the database reset, bookmarks, devices and listing rules.
 */
val dataModule = module {
    // Every caller that looks up IHttp shares one OkHttp wrapper built with the context Koin was
    // started with.
    single<IHttp> { OkHttp(androidContext()) }
    single<ICacheHelper> { CacheHelper() }
    single<IDBFactoryReset> { DBFactoryReset() }
    single<ILatestBookmarksHolder> { LatestBookmarksHolder() }
    single<IBookmarkEditor> { BookmarkEditor() }
    single<IMyDevicesHelper> { MyDevicesHelper() }
    single<IListingReplayRule> { ListingReplayRule() }
    // Because this is a single, every lookup returns the same holder, so whatever state it keeps
    // is shared across screens.
    single<IActiveVirtualProfileHolder> { ActiveVirtualProfileHolder() }
    single<IBulkListingManager> { BulkListingManager(androidContext()) }
    single<IHighResMatcher> { HighResMatcher() }
    // This is built once with the started context. As with IHttp, resolving it before that context
    // is set fails.
    single<IPermanentImageLoader> { PermanentImageLoader(androidContext()) }
}
