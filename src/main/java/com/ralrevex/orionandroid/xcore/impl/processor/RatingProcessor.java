/*
 * Parses the parental rating groups response from JSON and replaces the stored rating groups with
 * it. execute decodes the stream as UTF-8 into a ParentalRatingGroupResponse through JsonHelper.
 * cache then takes a writable connection from the injected content provider support. In one
 * transaction it deletes every rating group row and inserts the groups from the response.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;
import android.content.Context;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.xcore.gson.response.ParentalRatingGroupResponse;
import com.ralrevex.orionandroid.xcore.impl.model.ParentalRatingGroup;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class RatingProcessor implements IProcessor<ParentalRatingGroupResponse, InputStream> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:ratingGroups:array:processor";

    private static final int BUFFER_SIZE = 8 * 1024;

    /**
     * Supplies the writable database connection that cache uses.
     */
    private final IDBContentProviderSupport mDbContentProvider;

    public RatingProcessor(IDBContentProviderSupport aDbContentProvider) {
        mDbContentProvider = aDbContentProvider;
    }

    /**
     * The delete and the inserts share one transaction. If an insert throws, endTransaction runs
     * without setTransactionSuccessful, so the delete is rolled back together with any earlier
     * inserts and the old rows stay in place.
     */
    @Override
    public void cache(Context aContext, DataSourceRequest aDataSourceRequest, ParentalRatingGroupResponse aContentValues) throws Exception {
        IDBConnection connection = mDbContentProvider.getDbSupport().getConnector().getWritableConnection();
        try {
            connection.beginTransaction();
            connection.delete(ParentalRatingGroup.TABLE, null, null);
            for (ContentValues value : aContentValues.getRatingGroups()) {
                connection.insertOrReplace(ParentalRatingGroup.TABLE, value);
            }
            connection.setTransactionSuccessful();
        } finally {
            connection.endTransaction();
        }
    }

    /**
     * Reads the stream as UTF-8 through an 8 KiB buffer. The input stream and both readers are
     * closed in finally, whether parsing succeeds or throws.
     */
    @Override
    public ParentalRatingGroupResponse execute(DataSourceRequest aDataSourceRequest, IDataSource<InputStream> aIterableSource, InputStream aInput) throws Exception {
        InputStreamReader inputStreamReader = new InputStreamReader(aInput, Charset.forName("UTF-8"));
        BufferedReader in = new BufferedReader(inputStreamReader, BUFFER_SIZE);
        try {
            return JsonHelper.streamReaderToObject(ParentalRatingGroupResponse.class, in);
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
