/*
 * Starts the popular-search request, and through the shared search base class keeps its raw body
 * as the Search row of the popular type.
 */
package com.ralrevex.orionandroid.xcore.impl.processor.search;

import android.content.Context;

import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.impl.model.Search;

/**
 * Loads the searches trending in the last 24 hours into the popular Search row.
 */
public class PopularSearchProcessor extends SearchResponseProcessor {

    public static final String SYSTEM_SERVICE_KEY = "xcore:popularsearch:processor";

    public PopularSearchProcessor() {
        // The popular type makes the base class delete and rewrite only the popular row, leaving
        // the recent row as it is.
        super(Search.TYPE_POPULAR);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    public static void requestPopularSearchItems(Context context, StatusResultReceiver receiver) {
        // The okhttp data source fetches the popular search URI, this class's key routes the body
        // back here, and the receiver is told the status.
        DataSourceService.execute(context, new DataSourceRequest(Api.SearchV2.getPopularSearchUri()),
                SYSTEM_SERVICE_KEY, "xcore:okhttpdatasource", receiver);
    }
}
