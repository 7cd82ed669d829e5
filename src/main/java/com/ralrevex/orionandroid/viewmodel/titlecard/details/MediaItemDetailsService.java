/*
 * Fetches one media item by id through the xcore Core pipeline, synchronously.
 * MediaItemSingleProcessor handles the response, and the result is returned as ContentValues.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import android.content.ContentValues;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendService;
import com.ralrevex.orionandroid.network.api.Api;

public class MediaItemDetailsService extends BackendService<ContentValues> {

    private final String mediaItemId;

    public MediaItemDetailsService(String mediaItemId) {
        this.mediaItemId = mediaItemId;
    }


    @Override
    public ContentValues loadAndStore() throws Exception {
        // The request is cacheable with a fixed expiration, and isForceUpdate from the base
        // service sets whether the data is force-updated. The cast means a processor returning any
        // other type raises ClassCastException.
        return (ContentValues) Core
                .with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.MediaItems
                        .getMediaItemById(mediaItemId))
                        .setCacheable(true)
                        .setForceUpdateData(isForceUpdate())
                        .setCacheExpiration(86400000L)
                        .setProcessorKey("MediaItemSingleProcessor")
                        .setDataSourceKey("xcore:okhttpdatasource"))
                .executeSync();
    }
}
