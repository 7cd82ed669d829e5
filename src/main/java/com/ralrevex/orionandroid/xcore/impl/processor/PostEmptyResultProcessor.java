/*
 * Serves requests whose response body is not needed: execute closes the stream without reading it
 * and returns null, and cache stores nothing.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;

import java.io.InputStream;

public class PostEmptyResultProcessor implements IProcessor<Object, InputStream> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:post:empty:result:processor";

    @Override
    public void cache(Context context, DataSourceRequest request, Object result) throws Exception {
        //do nothing
    }

    @Override
    public Object execute(DataSourceRequest request, IDataSource<InputStream> dataSource, InputStream data) throws Exception {
        // Closing unread releases the stream, and callers always get null as the result.
        IOUtils.close(data);
        return null;
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

}
