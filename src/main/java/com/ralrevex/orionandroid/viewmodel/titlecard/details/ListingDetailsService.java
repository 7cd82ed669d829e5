package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import android.content.ContentValues;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.impl.processor.FullListingProcessor;

/**
 * Fetches one listing by id and stores it through the full listing processor, which notifies that
 * listing's URI.
 */
public class ListingDetailsService extends BackendService<ContentValues> {

    private final String listingId;

    public ListingDetailsService(String listingId) {
        this.listingId = listingId;
    }

    @Override
    public ContentValues loadAndStore() throws Exception {
        // Cached for 24 hours unless an update is forced.
        return (ContentValues) Core
                .with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.Listings.getFullListingURI(listingId))
                        .setCacheable(true)
                        .setForceUpdateData(isForceUpdate())
                        .setCacheExpiration(86400000L)
                        .setProcessorKey(FullListingProcessor.SYSTEM_SERVICE_KEY)
                        .setDataSourceKey("xcore:okhttpdatasource"))
                .executeSync();
    }
}
