/*
 * Loads the watchlist from the backend through a cacheable request whose cache expires after
 * 86400000 ms, which is 24 hours. The forceUpdate flag is passed on so a forced load skips cached
 * data. isLoadAllowed returns the login state from HorizonConfig.
 */
package com.ralrevex.orionandroid.viewmodel.watchlist;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.gson.response.WatchListResponse;

public class WatchListService extends BackendServiceWithCondition<WatchListResponse> {

	@Override
	public boolean isLoadAllowed() {
		return HorizonConfig.getInstance().isLoggedIn();
	}

	@Override
	public WatchListResponse loadAndStoreChecked() throws Exception {
		// The response is parsed by the watchlist array processor and cast to WatchListResponse.
		return (WatchListResponse) Core.with(ContextHolder.get())
				.setDataSourceRequest(new DataSourceRequest(Api.MyVideos.getWatchListLaterById(null))
						.setCacheable(true)
						.setForceUpdateData(isForceUpdate())
						.setCacheExpiration(86400000L))
				.setProcessorKey("xcore:watchlist:array:processor")
				.setDataSourceKey("xcore:okhttpdatasource")
				.executeSync();
	}
}
