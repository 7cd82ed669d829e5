/*
 * Hands a fetched input stream to WebVttParser and returns the resulting ThumbnailsResponse,
 * registered in xcore under a fixed service key.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.utils.WebVttParser;
import com.ralrevex.orionandroid.xcore.gson.response.ThumbnailsResponse;

import java.io.IOException;
import java.io.InputStream;

public class ThumbnailsProcessor implements IProcessor<ThumbnailsResponse, InputStream> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:thumbnail:array:processor";

    /**
     * The cache step is a no-op, so the parsed thumbnails are only returned to the caller and
     * never persisted.
     */
    @Override
    public void cache(Context context, DataSourceRequest request, ThumbnailsResponse cachedEntity) throws Exception {

    }

    @Override
    public ThumbnailsResponse execute(DataSourceRequest request, IDataSource source, InputStream result) throws Exception {
        // An IOException while parsing yields null rather than an error, so callers must treat
        // null as no thumbnails; other exceptions still propagate. The finally block closes the
        // stream on every path.
        try {
            return WebVttParser.parse(result);
        } catch (IOException e) {
            return null;
        } finally {
            IOUtils.close(result);
        }
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }
}
