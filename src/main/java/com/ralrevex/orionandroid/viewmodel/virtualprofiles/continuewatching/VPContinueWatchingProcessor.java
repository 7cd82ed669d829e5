/*
 * Gson parses the continue watching response into an array of row values, and cache then swaps the
 * VPContinueWatching table for those rows. The processor is looked up by its app service key.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

import android.content.ContentValues;
import android.content.Context;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.processor.impl.AbstractGsonProcessor;
import by.istin.android.xcore.source.DataSourceRequest;

/**
 * Parses the continue watching service's array into VPContinueWatching rows, and replaces the
 * table's rows with them.
 */
public class VPContinueWatchingProcessor extends AbstractGsonProcessor<ContentValues[]> {

    public static final String APP_SERVICE_KEY = "xcore:virtual_profiles:continue_watching_processor";

    public VPContinueWatchingProcessor() {
        super(VPContinueWatching.class, ContentValues[].class);
    }

    @Override
    public void cache(Context context, DataSourceRequest request, ContentValues[] result) {
        // The delete runs before the null and length check, so a missing or empty answer leaves
        // the table empty rather than keeping the previous rows.
        ContentProvider.core().table(VPContinueWatching.TABLE).delete();
        if (result != null && result.length > 0) {
            bulkInsert(context, request, VPContinueWatching.class, result);
        }
    }

    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }
}
