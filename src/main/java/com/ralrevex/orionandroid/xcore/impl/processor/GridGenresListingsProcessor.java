/*
 * Parses a listings response with the plain Gson processor and caches it by bulk-inserting its
 * listings as Listing rows, with the Context passed in to cache.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.impl.AbstractGsonProcessor;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.xcore.gson.response.ListingsResponse;

public class GridGenresListingsProcessor extends AbstractGsonProcessor<ListingsResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:listinggenre:array:processor";

    public GridGenresListingsProcessor() {
        super(Listing.class, ListingsResponse.class);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    /**
     * pResult is dereferenced directly, so cache needs a non-null response. The trailing true is a
     * flag for bulkInsert whose effect is set by the base class.
     */
    @Override
    public void cache(Context pContext, DataSourceRequest pRequest, ListingsResponse pResult) throws Exception {
        bulkInsert(pContext, pRequest, Listing.class, pResult.getListings(), true);
    }

}
