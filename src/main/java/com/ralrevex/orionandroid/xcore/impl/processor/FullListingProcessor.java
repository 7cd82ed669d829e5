/*
 * Parses a single listing response into ContentValues for the Listing model and, once the base
 * finish step has run, sends a change notification for that one listing. The notification URI is
 * the Listing model URI with the last path segment of the request URI appended. Observers that
 * register through generateNotifyUriById get the same URI, so they are told only about the listing
 * they show.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.listing.Listing;

public class FullListingProcessor extends AbstractGsonBatchProcessor<ContentValues> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:fulllisting:object:processor";

    public FullListingProcessor(IDBContentProviderSupport holderContext) {
        super(Listing.class, ContentValues.class, holderContext);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    /**
     * The base finish step runs before the notification. For example, a request URI ending in
     * "/123" gives the id "123" and a notification on the Listing URI plus "/123".
     */
    @Override
    protected void onProcessingFinish(DataSourceRequest pRequest, ContentValues pResult) throws Exception {
        super.onProcessingFinish(pRequest, pResult);
        Context context = ContextHolder.get();
        Uri requestUri = pRequest.getRequestUri();
        String id = requestUri.getLastPathSegment();
        Uri notifyUriById = generateNotifyUriById(id);
        context.getContentResolver().notifyChange(notifyUriById, null);
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        super.onStartProcessing(request, connection);
    }

    /**
     * Uri.withAppendedPath appends pId as it is, so an id that needs escaping must be encoded
     * before it reaches this method.
     */
    public static Uri generateNotifyUriById(String pId) {
        Uri listingUri = ModelContract.getUri(Listing.class);
        return Uri.withAppendedPath(listingUri, pId);
    }

}
