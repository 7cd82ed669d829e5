/*
 * Turns a search response stream into a string and maintains the search cache table by query text.
 * execute reads the stream and deletes cached rows for the same query text. cache stores the
 * response string under an id generated from the request and the data source key, together with
 * the query, using insert-or-replace.
 */
package com.ralrevex.orionandroid.viewmodel.search;

import android.content.ContentValues;
import android.content.Context;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.xcore.impl.model.SearchCache;

import java.io.InputStream;

public class SearchQueryProcessor implements IProcessor<String, InputStream> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:search:processor";

    @Override
    public void cache(Context context, DataSourceRequest request, String result) throws Exception {
        // The id is generated from the request, this processor's key and the okhttp data source
        // key that SearchQueryService also sets.
        long id = request.generateId(request, SYSTEM_SERVICE_KEY, "xcore:okhttpdatasource");
        ContentValues contentValues = new ContentValues();
        contentValues.put("response", result);
        contentValues.put("key", id);
        // _EXTRA_QUERY is the raw search text that SearchQueryService puts on the request;
        // SearchWithBestMatchExecutable.loadCachedResult reads rows back by this query column.
        contentValues.put("query", request.getStringParams().getString("_EXTRA_QUERY"));
        ContentProvider.writableConnection().insertOrReplace(SearchCache.TABLE, contentValues);
    }

    @Override
    public String execute(DataSourceRequest request, IDataSource<InputStream> dataSource, InputStream input) throws Exception {
        String response = IOUtils.toString(input);
        // Deletes rows by query text rather than by key, so rows for the same text saved under a
        // different generated id are removed too.
        ContentProvider.core().table(SearchCache.TABLE).where("query=?").whereArgs(request.getStringParams().getString("_EXTRA_QUERY")).delete();
        return response;
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }
}
