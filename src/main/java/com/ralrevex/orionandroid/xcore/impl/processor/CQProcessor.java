/*
 * Turns the CQ layout stream into a CQ object for the xcore processor pipeline. execute decodes
 * the bytes as UTF-8 and hands the reader to JsonHelper, and getAppServiceKey gives the key under
 * which this processor is looked up.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.model.cq.CQ;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Parses the CQ layout (pages, layouts and feeds) from the stream and returns it; CQExecutable
 * keeps it in the CQ cache.
 */
public class CQProcessor implements IProcessor<CQ, InputStream> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:cq:processor";

    /**
     * The layout lives only in the returned object; no database table receives it.
     */
    @Override
    public void cache(Context context, DataSourceRequest request, CQ result) throws Exception {
        //do nothing
    }

    @Override
    public CQ execute(DataSourceRequest request, IDataSource<InputStream> dataSource, InputStream data) throws Exception {
        // An explicit charset keeps parsing independent of the device's default encoding.
        InputStreamReader reader = new InputStreamReader(data, Charset.forName("UTF-8"));
        try {
            return JsonHelper.streamReaderToObject(CQ.class, reader);
        } finally {
            // Closing the reader also closes the wrapped input stream, and the finally block does
            // this even when parsing throws.
            IOUtils.close(reader);
        }
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }
}
