/*
 * Warms local data by firing background requests for providers, genres, channels, boxes,
 * recordings and search lists. createDataSourceRequest builds each request as cacheable and forced
 * to update. execute hands the request to DataSourceService and relays its status callbacks on the
 * main thread to an optional listener. preloadData runs the provider and genre requests, then
 * starts or resumes the bulk listing manager. prepareAfterLogin loads channels and DVR boxes and
 * adds recording-state and search work only when logged in.
 */
package com.ralrevex.orionandroid.xcore.impl;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import by.istin.android.xcore.Core;
import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.boxes.DvrBoxesService;
import com.ralrevex.orionandroid.componentprovider.boxes.IBoxProvider;
import com.ralrevex.orionandroid.componentprovider.bulk.IBulkListingManager;
import com.ralrevex.orionandroid.componentprovider.bulk.ICacheHelper;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.provider.ProviderType;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.recordings.IRecordingStateCacheManager;
import com.ralrevex.orionandroid.viewmodel.channel.ChannelsService;
import com.ralrevex.orionandroid.viewmodel.recording.RemoteRecordingService;
import com.ralrevex.orionandroid.xcore.impl.processor.search.PopularSearchProcessor;
import com.ralrevex.orionandroid.xcore.impl.processor.search.RecentSearchProcessor;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public final class CacheHelper implements ICacheHelper {

    private static final String LINEAR_CATEGORY = "linear";

    /**
     * Koin resolves this only on the first getValue call, which in this class happens in
     * preloadData.
     */
    private final Lazy<IBulkListingManager> mBulkListingManager = KoinJavaComponent.inject(IBulkListingManager.class);

    /**
     * Every request built here is cacheable, carries the given lifetime and is also marked for a
     * forced update; all callers in this class pass DAY_IN_MILLIS, one day.
     */
    public static DataSourceRequest createDataSourceRequest(String url, Long cacheExpiration) {
        DataSourceRequest request = new DataSourceRequest(url);
        request.setCacheable(true);
        request.setCacheExpiration(cacheExpiration);
        request.setForceUpdateData(true);
        return request;
    }

    public static void execute(final Context context, final String processorKey, final String dataSourceKey, final Core.SimpleDataSourceServiceListener listener, final DataSourceRequest request) {
        // The result receiver is bound to a Handler on the main looper, so onStart, onCached,
        // onDone and onError reach the listener on the main thread; a null listener turns each
        // callback into a no-op.
        DataSourceService.execute(context, request, processorKey, dataSourceKey, new StatusResultReceiver(new Handler(Looper.getMainLooper())) {

            @Override
            public final void onCached(Bundle savedInstanceState) {
                if (listener != null) {
                    listener.onCached(savedInstanceState);
                }
            }

            @Override
            public final void onDone(Bundle savedInstanceState) {
                if (listener != null) {
                    listener.onDone(savedInstanceState);
                }
            }

            @Override
            public final void onError(Exception ex) {
                if (listener != null) {
                    listener.onError(ex);
                }
            }

            @Override
            public final void onStart(Bundle savedInstanceState) {
                if (listener != null) {
                    listener.onStart(savedInstanceState);
                }
            }

        });
    }

    private static Core.SimpleDataSourceServiceListener getEmptyListener() {
        // Overrides only onDone, with an empty body, for requests whose outcome nothing here
        // reads.
        return new Core.SimpleDataSourceServiceListener() {

            @Override
            public void onDone(Bundle savedInstanceState) {

            }

        };
    }

    public static void preCache(final Context context, final String processorKey, final String url, final Long cacheExpiration, final Core.SimpleDataSourceServiceListener listener) {
        // TextUtils.isEmpty is true for both null and empty strings, so either one sends no
        // request and gives no callback at all.
        if (!TextUtils.isEmpty(url)) {
            execute(context, processorKey, "xcore:okhttpdatasource", listener, createDataSourceRequest(url, cacheExpiration));
        }
    }

    private static void prepareProviders(final Context context, final Core.SimpleDataSourceServiceListener listener, final String url, final String processorKey) {
        preCache(context, processorKey, url, DateUtils.DAY_IN_MILLIS, listener);
    }

    private static void prepareProvidersByType(Context context, ProviderType... providerTypes) {
        // Passes a null listener, so execute drops every callback for provider requests;
        // prepareProviders sets a one-day expiration.
        prepareProviders(context, null, Api.Providers.getProvidersByType(providerTypes), "xcore:provider:array:process");
    }

    @Override
    public final void preCacheRecordings() {
        IBoxProvider boxProvider = IBoxProvider.Impl.get();
        // The second flag, despite its name, holds the login state from HorizonConfig.
        boolean hasLocalDvrBox = boxProvider.hasBox(0, 3);
        boolean isMultiScreenRestricted = HorizonConfig.getInstance().isLoggedIn();

        // Recordings load only when the user is logged in, hasBox(0, 3) is true and hasBox(0,
        // "EOS") is false; otherwise this method does nothing.
        if (isMultiScreenRestricted && hasLocalDvrBox
                && !boxProvider.hasBox(0, "EOS")) {
            // The load runs on the shared cached thread pool so the caller is not blocked, and any
            // exception from loadAndStore is caught inside run and goes no further.
            ICallBuilder.Impl.CACHED_THREAD_POOL.execute(new Runnable() {

                @Override
                public final void run() {
                    try {
                        new RemoteRecordingService().loadAndStore();
                    } catch (Exception ignorred) {}
                }

            });
        }
    }

    @Override
    public final void preloadData(Context context) {
        prepareProviders(context);
        prepareListingGenres(context);

        // hasStarted decides between start and resume, so the manager is started on the first
        // preload and only resumed on later calls.
        IBulkListingManager manager = mBulkListingManager.getValue();
        if (manager.hasStarted()) {
            manager.resume();
        } else {
            manager.start();
        }
    }

    @Override
    public final void prepareAfterLogin(final Context context) {
        ChannelsService channelsService = new ChannelsService();
        // The force-update flag is set before loadAndStoreAsync so that it applies to this load.
        channelsService.forceUpdate(true);
        channelsService.loadAndStoreAsync();

        new DvrBoxesService().loadAndStoreAsync();
        HorizonConfig horizonConfig = HorizonConfig.getInstance();
        // Recording-state caching needs both a login and the recordings permission. Recent and
        // popular search pre-caching needs a login and runs only when ThinkAnalytics search is
        // disabled.
        if (horizonConfig.isLoggedIn()) {
            if (IPermissionManager.Impl.get().hasPermissions("recordings")) {
                IRecordingStateCacheManager.Impl.get().start();
            }

            if (!horizonConfig.isThinkAnalyticsSearchEnabled()) {
                // Pre-cache recent search items
                RecentSearchProcessor.requestRecentSearchItems(context, null);

                // Pre-cache popular searches list
                PopularSearchProcessor.requestPopularSearchItems(context, null);
            }
        }
    }

    @Override
    public final void prepareListingGenres(Context context) {
        // Genres for the linear category are cached for one day, and their callbacks are discarded
        // through the empty listener.
        DataSourceRequest request = createDataSourceRequest(Api.Genres.getGenresUrl(), DateUtils.DAY_IN_MILLIS);
        request.putParam("categoryId", LINEAR_CATEGORY);
        execute(context, "xcore:genres_ondemand:array:processor", "xcore:okhttpdatasource", getEmptyListener(), request);
    }

    @Override
    public final void prepareProviders(Context context) {
        // Issues two separate provider requests: one for content providers alone, and one that
        // combines the COD and ProviderGroup types in a single URL.
        prepareProvidersByType(context, ProviderType.contentProvider);
        prepareProvidersByType(context, ProviderType.COD, ProviderType.ProviderGroup);
    }

}
