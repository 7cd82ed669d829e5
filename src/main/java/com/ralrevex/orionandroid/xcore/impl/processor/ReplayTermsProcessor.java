/*
 * Parses replay terms from a UTF-8 JSON stream into a ReplayTerms object through JsonHelper. It
 * returns the object without storing anything, because cache does nothing.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.xcore.gson.cq5.ReplayTerms;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class ReplayTermsProcessor implements IProcessor<ReplayTerms, InputStream> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:replayterms:processor";

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Nothing is persisted; the parsed terms reach callers only as the return value of execute.
     */
    @Override
    public void cache(Context aContext, DataSourceRequest aDataSourceRequest, ReplayTerms aContentValues) throws Exception {

    }

    @Override
    public ReplayTerms execute(DataSourceRequest aDataSourceRequest, IDataSource<InputStream> aIterableSource, InputStream aInput) throws Exception {
        InputStreamReader inputStreamReader = new InputStreamReader(aInput, Charset.forName("UTF-8"));
        BufferedReader in = new BufferedReader(inputStreamReader, BUFFER_SIZE);
        try {
            return JsonHelper.streamReaderToObject(ReplayTerms.class, in);
        } finally {
            IOUtils.close(aInput);
            IOUtils.close(inputStreamReader);
            IOUtils.close(in);
        }
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }
}
