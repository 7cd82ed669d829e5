/*
 * Fetches the DVR media box profile from the backend and stores it through xcore, returning the
 * result as ContentValues. Loading is allowed only for a logged-in user who lacks the
 * "customerWithoutBox" permission.
 */
package com.ralrevex.orionandroid.boxes;

import android.content.ContentValues;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition;
import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.generator.SessionUpdateDataSourceIDGenerator;

public class DvrBoxesService extends BackendServiceWithCondition<ContentValues> {

    @Override
    public boolean isLoadAllowed() {
        return HorizonConfig.getInstance().isLoggedIn()
                && !IPermissionManager.Impl.get().hasPermissions("customerWithoutBox");
    }

    @Override
    public ContentValues loadAndStoreChecked() throws Exception {
        // Runs synchronously on the calling thread. The response is cached with an expiration of
        // 86400000 ms, which is 24 hours, unless isForceUpdate() forces a refresh. The named
        // processor key selects how the response is parsed and stored.
        return (ContentValues) Core.with(ContextHolder.get()).setDataSourceRequest(new DataSourceRequest(Api.Mediaboxes.getDvrProfileURI())
                .setCacheable(true)
                .setDataSourceIDGenerator(new SessionUpdateDataSourceIDGenerator())
                .setCacheExpiration(86400000L)
                .setForceUpdateData(isForceUpdate())
                )
                .setProcessorKey("xcore:dvrprofile:object:processor")
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
    }

}
