/*
 * Fetches all continue-watching items for the active virtual profile from the continue-watching
 * microservice and returns them as ContentValues rows. It reads the active profile id, builds the
 * URL from it and runs a synchronous request whose result comes from the named processor.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

import android.content.ContentValues;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.api.Api;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class VPContinueWatchingService extends BackendService<ContentValues[]> {

    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);

    @Override
    public ContentValues[] loadAndStore() throws Exception {
        String activeProfileId = activeProfileHolder.getValue().getActiveProfileId();
        // Null rather than an empty array signals that no profile is active;
        // VPContinueWatchingExecutable treats both cases the same.
        if (StringUtil.isEmpty(activeProfileId)) {
            return null;
        }
        String url = Api.MicroServices.getContinueWatchingServiceApi().getAllContinueWatchingItemsUri(activeProfileId);
        // The cast assumes the processor returns ContentValues[]; any other non-null type fails
        // here with a ClassCastException.
        return (ContentValues[]) Core.with(ContextHolder.get()).setDataSourceRequest(new DataSourceRequest(url, "XCORE_HTTP_BASED_CACHE_CONTROL_VERSION")).setDataSourceKey("xcore:microServicesHttpDataSource").
                setProcessorKey("xcore:virtual_profiles:continue_watching_processor").executeSync();
    }
}
