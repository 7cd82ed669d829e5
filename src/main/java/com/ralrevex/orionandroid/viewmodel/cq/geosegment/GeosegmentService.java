/*
 * Fetches the geosegment list from the backend settings endpoint in one blocking call and returns
 * the parsed GeosegmentResponse. The request skips the cache, follows the force-update flag from
 * BackendService, and carries an expiration check based on the current server time before the
 * named processor builds the result.
 */
package com.ralrevex.orionandroid.viewmodel.cq.geosegment;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.util.ExpirationCheckingUtils;
import com.ralrevex.orionandroid.xcore.gson.response.GeosegmentResponse;

final class GeosegmentService extends BackendService {

    public final GeosegmentResponse loadGeosegments() throws Exception {
        DataSourceRequest request = new DataSourceRequest(Api.Settings.getGeosegmentsUri())
                .setCacheable(false)
                .setForceUpdateData(isForceUpdate());

        // Server time is read on every call, so each load is checked against the clock at that
        // moment.
        ExpirationCheckingUtils.addExpirationValidation(request, IServerTime.Impl.get().getServerTime());

        // The cast assumes the processor registered under this key yields a GeosegmentResponse;
        // any other result type fails with ClassCastException.
        return (GeosegmentResponse) Core.with(ContextHolder.get())
                .setDataSourceRequest(request)
                .setProcessorKey("processor:geosegments:key")
                .setDataSourceKey("xcore:handled:httpdatasource")
                .executeSync();
    }

    /**
     * Returns the loaded response as the stored result, and exceptions from the request pass
     * through unchanged.
     */
    @Override
    public final Object loadAndStore() throws Exception {
        return loadGeosegments();
    }
}
