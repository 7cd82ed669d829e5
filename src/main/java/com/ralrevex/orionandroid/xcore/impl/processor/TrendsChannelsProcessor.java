/*
 * Decodes a UTF-8 JSON stream into a TrendingChannelsModel through JsonHelper and returns it as
 * ITrendingChannelsModel. Nothing is stored: cache is a no-op and the model goes straight back to
 * the caller.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.viewmodel.channel.trends.ITrendingChannelsModel;
import com.ralrevex.orionandroid.viewmodel.channel.trends.TrendingChannelsModel;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class TrendsChannelsProcessor implements IProcessor<ITrendingChannelsModel, InputStream> {

    public static final String KEY = "KEY:TrendsChannelsProcessor";

    @Override
    public void cache(Context context, DataSourceRequest request, ITrendingChannelsModel cachedEntity) throws Exception {
    }

    @Override
    public ITrendingChannelsModel execute(DataSourceRequest request, IDataSource<InputStream> source, InputStream result) throws Exception {
        // The charset is pinned to UTF-8 instead of the platform default. The reader is buffered
        // with 8192 characters before it goes to the JSON parser.
        InputStreamReader inputStreamReader = new InputStreamReader(result, Charset.forName("UTF-8"));
        BufferedReader reader = new BufferedReader(inputStreamReader, 8192);
        try {
            return JsonHelper.streamReaderToObject(TrendingChannelsModel.class, reader);
        } finally {
            IOUtils.close(result);
            IOUtils.close(inputStreamReader);
            IOUtils.close(reader);
        }
    }

    @Override
    public String getAppServiceKey() {
        return KEY;
    }
}
