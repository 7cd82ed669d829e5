/*
 * Parses a JSON input stream into an OptInTerms object and caches nothing. execute wraps the
 * stream in a UTF-8 reader with an 8 KB buffer, hands it to JsonHelper, and closes the stream and
 * both readers whatever the outcome. Because cache is empty, the result reaches callers only as
 * execute's return value.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.xcore.gson.cq5.OptInTerms;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class OptInTermsProcessor implements IProcessor<OptInTerms, InputStream> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:optinterms:processor";

    @Override
    public void cache(Context context, DataSourceRequest request, OptInTerms result) throws Exception {
        //do nothing
    }

    @Override
    public OptInTerms execute(DataSourceRequest request, IDataSource<InputStream> dataSource, InputStream data) throws Exception {
        // The charset is fixed to UTF-8, so the body is decoded the same way whatever the platform
        // default is.
        InputStreamReader reader = new InputStreamReader(data, Charset.forName("UTF-8"));
        BufferedReader bufferedReader = new BufferedReader(reader, 8192); // 8K buffer
        // The finally block runs whether parsing succeeds or throws, and any parse exception still
        // propagates to the caller after the closes.
        try {
            return JsonHelper.streamReaderToObject(OptInTerms.class, bufferedReader);
        } finally {
            IOUtils.close(data);
            IOUtils.close(reader);
            IOUtils.close(bufferedReader);
        }
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }
}
