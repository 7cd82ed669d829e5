/*
 * Fetches the listings scheduled ahead for one media group and returns them as an array of
 * ContentValues rows. loadAndStore simply delegates to fetchFutureListings, which runs a
 * synchronous, cached request through the xcore Core and unwraps the parsed ListingArrayResponse.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard;

import android.content.ContentValues;
import android.text.format.DateUtils;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.utils.ReplayUtils;
import com.ralrevex.orionandroid.xcore.gson.response.ListingArrayResponse;

final class FutureListingsLoader extends BackendService<ContentValues[]> {

  private final String mediaGroupId;

  FutureListingsLoader(String mediaGroupId) {
    this.mediaGroupId = mediaGroupId;
  }

  @Override
  public ContentValues[] loadAndStore() throws Exception {
    return fetchFutureListings();
  }

  public ContentValues[] fetchFutureListings() throws Exception {
    // The requested window runs from the up-rounded current time to the up-rounded forward bound
    // given by ReplayUtils. Cached results are kept for one day unless the inherited isForceUpdate
    // flag asks for fresh data.
    ListingArrayResponse listingsResponse = (ListingArrayResponse) Core.with(ContextHolder.get())
        .setDataSourceRequest(new DataSourceRequest(Api.Listings.getFutureListingByMediaGroup(mediaGroupId, ReplayUtils.getUpRoundedCurrentTime(), ReplayUtils.getUpRoundedForward()))
            .setCacheable(true)
            .setForceUpdateData(isForceUpdate())
            .setCacheExpiration(DateUtils.DAY_IN_MILLIS)
            .setProcessorKey("xcore:listing:array:processor")
            .setDataSourceKey("xcore:okhttpdatasource")).executeSync();
    // A null response from executeSync yields null rather than an empty array, so callers must
    // handle null.
    return listingsResponse == null ? null : listingsResponse.getListings();
  }
}
