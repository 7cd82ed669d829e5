/*
 * Builds and sends the recent-search requests: a GET that loads the list, a POST that saves one
 * entry, and DELETEs for one or all entries. All of them come back to this processor, and the base
 * class's cache deletes the recent row on each reply. Only a reply to a request that isListRequest
 * accepts is stored again, and each reply notifies observers of the Search URI.
 */
package com.ralrevex.orionandroid.xcore.impl.processor.search;

import android.content.Context;

import by.istin.android.xcore.service.DataSourceService;
import by.istin.android.xcore.service.StatusResultReceiver;
import by.istin.android.xcore.source.DataSourceRequest;

import com.google.gson.JsonObject;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest;
import com.ralrevex.orionandroid.xcore.impl.http.DeleteDataSourceRequest;
import com.ralrevex.orionandroid.xcore.impl.model.Search;

/**
 * The user's recent searches on the server: loads them into the recent Search row, and saves or
 * deletes entries, which drops that row until the next load.
 */
public class RecentSearchProcessor extends SearchResponseProcessor {

    public static final String SYSTEM_SERVICE_KEY = "xcore:recentsearch:processor";

    /**
     * The same okhttp data source carries every request this class sends.
     */
    private static final String DATA_SOURCE_KEY = "xcore:okhttpdatasource";

    public RecentSearchProcessor() {
        // The recent type limits the base class's delete and insert to the recent Search row.
        super(Search.TYPE_RECENT);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    /**
     * POST and DELETE requests carry their real address as a param; only the plain GET loads.
     */
    @Override
    boolean isListRequest(DataSourceRequest request) {
        // For example, a request built in requestRecentSearchItems gets true here unless it
        // carries REAL_REQUEST_URL; when that param is set the result is false, so cache removes
        // the stored row and stores nothing.
        return request.getParam(PostDataSourceRequest.REAL_REQUEST_URL) == null;
    }

    public static void requestRecentSearchItems(Context context, StatusResultReceiver receiver) {
        // The result receiver is told how the load ends.
        DataSourceService.execute(context, new DataSourceRequest(Api.SearchV2.getRecentSearchUri()),
                SYSTEM_SERVICE_KEY, DATA_SOURCE_KEY, receiver);
    }

    public static void saveRecentSearch(Context context, String itemId, String itemType) {
        // The POST body is a small JSON object such as {"id": itemId, "type": itemType},
        // serialized with toString.
        JsonObject body = new JsonObject();
        body.addProperty("id", itemId);
        body.addProperty("type", itemType);
        // This call passes no receiver, so the caller is not told whether the save worked.
        DataSourceService.execute(context, new PostDataSourceRequest(Api.SearchV2.getSearchRecent(), body.toString()),
                SYSTEM_SERVICE_KEY, DATA_SOURCE_KEY);
    }

    public static void deleteAllRecentSearches(Context context, StatusResultReceiver receiver) {
        // The reply to this delete also runs through cache, which removes the recent row and
        // notifies observers.
        DataSourceService.execute(context, new DeleteDataSourceRequest(Api.SearchV2.getRecentSearchDeleteAll()),
                SYSTEM_SERVICE_KEY, DATA_SOURCE_KEY, receiver);
    }

    public static void deleteRecentSearchItem(Context context, String id, StatusResultReceiver receiver) {
        // The id goes into the delete URI, so only that entry is removed on the server.
        DataSourceService.execute(context, new DeleteDataSourceRequest(Api.SearchV2.getRecentSearchDelete(id)),
                SYSTEM_SERVICE_KEY, DATA_SOURCE_KEY, receiver);
    }
}
