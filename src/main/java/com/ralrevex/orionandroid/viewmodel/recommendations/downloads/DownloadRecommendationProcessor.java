/*
 * Parses a MediaGroupsResponse and stores it as DownloadRecommendation rows through xcore's Gson
 * batch processor. It is registered under its service key, which DownloadRecommendationExecutable
 * passes as the processor key.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.downloads;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.recommendations.DownloadRecommendation;
import com.ralrevex.orionandroid.xcore.gson.response.MediaGroupsResponse;

/**
 * Stores the media groups recommended for download as DownloadRecommendation rows, in the
 * received order; each load replaces the stored list.
 */
public class DownloadRecommendationProcessor extends AbstractGsonBatchProcessor<MediaGroupsResponse> {

    /**
     * DownloadRecommendationExecutable uses this same constant as its processor key.
     */
    public static final String SYSTEM_SERVICE_KEY = "xcore:downloadRecommendations:processor";

    public DownloadRecommendationProcessor(IDBContentProviderSupport contentProvider) {
        super(DownloadRecommendation.class, MediaGroupsResponse.class, contentProvider);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        super.onStartProcessing(request, connection);
        // All rows are deleted after the base start step and before any row is written, so only
        // this response stays stored. With 20 rows stored and a response of 5, the table ends with
        // 5.
        connection.delete(DownloadRecommendation.TABLE, null, null);
    }
}
