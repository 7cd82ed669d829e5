package com.ralrevex.orionandroid.xcore.impl.processor.search;

import android.content.ContentValues;
import android.content.Context;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.xcore.impl.model.Search;

import java.io.InputStream;

/**
 * Keeps the raw response of a search list as the Search row of its type (recent or popular).
 */
abstract class SearchResponseProcessor implements IProcessor<String, InputStream> {

    private final String type;

    SearchResponseProcessor(String type) {
        this.type = type;
    }

    @Override
    public String execute(DataSourceRequest request, IDataSource<InputStream> dataSource, InputStream input) throws Exception {
        return IOUtils.toString(input);
    }

    @Override
    public void cache(Context context, DataSourceRequest request, String result) throws Exception {
        ContentProvider.core().table(Search.TABLE).where(Search.TYPE + "=?").whereArgs(type).delete();
        if (isListRequest(request)) {
            ContentValues values = new ContentValues();
            values.put(Search.TYPE, type);
            values.put(Search.RESPONSE, result);
            ContentProvider.writableConnection().insertOrReplace(Search.TABLE, values);
        }
        context.getContentResolver().notifyChange(Search.URI, null);
    }

    /**
     * Whether the request loads the list; a request that changes it only drops the stored one.
     */
    boolean isListRequest(DataSourceRequest request) {
        return true;
    }
}
