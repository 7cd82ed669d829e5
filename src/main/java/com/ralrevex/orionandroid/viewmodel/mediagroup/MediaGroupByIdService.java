/*
 * Builds one synchronous request for a media group: the URL comes from the media group id,
 * MediaGroupProcessor's key chooses how the response is stored, and the processor's result is
 * returned as ContentValues.
 */
package com.ralrevex.orionandroid.viewmodel.mediagroup;

import android.content.ContentValues;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.impl.processor.MediaGroupProcessor;

/**
 * Fetches one media group by its id and stores it as a MediaGroup row. Runs synchronously.
 */
public class MediaGroupByIdService extends BackendServiceWithCondition<ContentValues> {

    /**
     * The only input of the request, used to build the media group URL.
     */
    private final String mediaGroupId;

    public MediaGroupByIdService(String mediaGroupId) {
        this.mediaGroupId = mediaGroupId;
    }

    /**
     * The request is cacheable, and isForceUpdate decides whether fresh data is asked for. The
     * result is cast to ContentValues, so any other result type fails with ClassCastException.
     */
    @Override
    public ContentValues loadAndStoreChecked() throws Exception {
        return (ContentValues) Core.with(ContextHolder.get())
                .setDataSourceRequest(new DataSourceRequest(Api.MediaGroups.getMediaGroupById(mediaGroupId))
                        .setCacheable(true)
                        .setForceUpdateData(isForceUpdate()))
                .setProcessorKey(MediaGroupProcessor.SYSTEM_SERVICE_KEY)
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync();
    }
}
