/*
 * Fetches the recommendation opt-in settings as a ProfileSettings object by running one xcore
 * DataSourceRequest through Core and returning its result.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.executable;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.model.websession.ProfileSettings;
import com.ralrevex.orionandroid.network.api.Api;

public class ProfileSettingsService extends BackendService<ProfileSettings> {

    @Override
    public ProfileSettings loadAndStore() throws Exception {
        // The request is cacheable with an expiration of 3000 and asks for fresh data when
        // isForceUpdate() is true. Processor and data source are chosen by key, and the cast below
        // throws if the processor yields another type.
        DataSourceRequest request = new DataSourceRequest(Api.User.getRecommendationsOptInUrl())
                .setCacheable(true).setForceUpdateData(isForceUpdate())
                .setCacheExpiration(3000L)
                .setProcessorKey("xcore:recommendation:status_processor")
                .setDataSourceKey("xcore:okhttpdatasource");
        return (ProfileSettings) Core.with(ContextHolder.get())
                .setDataSourceRequest(request).executeSync();
    }
}
