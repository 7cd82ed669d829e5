/*
 * Reads the JSON status wrapper into a SuccessfulStatusResponse through JsonHelper and returns it.
 * Decoding is UTF-8 through an 8192-character buffered reader, and every stream is closed before
 * execute returns. cache is empty, so the result lives only as long as the caller keeps it.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.xcore.gson.response.SuccessfulStatusResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

/**
 * Reads the success wrapper that SuccessfulStatusHttpAndroidDataSource makes of every reply. Nothing is cached.
 */
public class SuccessfulStatusProcessor implements IProcessor<SuccessfulStatusResponse, InputStream> {

    /**
     * The key that a request names to have its reply handled here.
     */
    public static final String SYSTEM_SERVICE_KEY = "xcore:successfulStatusProcessor:processor";

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public SuccessfulStatusResponse execute(DataSourceRequest request, IDataSource<InputStream> dataSource, InputStream data) throws Exception {
        // UTF-8 is chosen explicitly, so the parse does not depend on the device's default
        // charset.
        InputStreamReader reader = new InputStreamReader(data, Charset.forName("UTF-8"));
        BufferedReader bufferedReader = new BufferedReader(reader, 8192);
        try {
            // The returned object is the whole result of the request; nothing else about the reply
            // is kept.
            return JsonHelper.streamReaderToObject(SuccessfulStatusResponse.class, bufferedReader);
        } finally {
            // Closing happens in finally, so the stream and both readers are released even if
            // JsonHelper throws.
            IOUtils.close(data);
            IOUtils.close(reader);
            IOUtils.close(bufferedReader);
        }
    }

    @Override
    public void cache(Context context, DataSourceRequest request, SuccessfulStatusResponse result) throws Exception {
        //do nothing
    }
}
