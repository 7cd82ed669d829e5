/*
 * Fetches the user's purchase entitlements and has the xcore processor store them as content
 * values. isLoadAllowed reports a load as allowed only while the user is logged in. The request is
 * cacheable, with a lifetime taken from CQ5 config or a fallback otherwise.
 */
package com.ralrevex.orionandroid.viewmodel.rented;

import android.content.ContentValues;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.generator.SessionUpdateDataSourceIDGenerator;

import java.util.List;

public class RentedService extends BackendServiceWithCondition<List<ContentValues>> {

    @Override
    public boolean isLoadAllowed() {
        return HorizonConfig.getInstance().isLoggedIn();
    }

    @Override
    public List<ContentValues> loadAndStoreChecked() throws Exception {
        Core.ExecuteOperationBuilder builder = Core.with(ContextHolder.get());
        CQ5 cq5 = HorizonConfig.getInstance().getCq5();
        DataSourceRequest dataSourceRequest = new DataSourceRequest(Api.MyVideos.getPurchasesEntitlements())
                .setCacheable(true)
                // defaults to 15 minutes
                .setCacheExpiration(cq5 != null && cq5.getPurchaseForcedCacheTime() != null
                        ? cq5.getPurchaseForcedCacheTime().longValue()
                        : 900000L)
                .setForceUpdateData(isForceUpdate())
                .setDataSourceIDGenerator(new SessionUpdateDataSourceIDGenerator());

        // Runs the request synchronously and returns the processor's output, cast unchecked to a
        // list of content values.
        return (List<ContentValues>) builder
                .setDataSourceRequest(dataSourceRequest)
                .setProcessorKey("xcore:purchase:new:array:processor")
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
    }
}
