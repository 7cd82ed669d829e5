/*
 * Parses an array of listings into Listing rows through the batch base class. After the base
 * finish step, it signals a change on the Listing model URI only when a response object was
 * parsed, so a null response sends no notification.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.dbentities.listing.Listing;
import com.ralrevex.orionandroid.xcore.gson.response.ListingArrayResponse;

public class ListingArrayProcessor extends AbstractGsonBatchProcessor<ListingArrayResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:listing:array:processor";

    public ListingArrayProcessor(IDBContentProviderSupport holderContext) {
        super(Listing.class, ListingArrayResponse.class, holderContext);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest pRequest, ListingArrayResponse pResult) throws Exception {
        super.onProcessingFinish(pRequest, pResult);
        if (pResult != null) {
            notifyChange(getHolderContext(), Listing.class);
        }
    }
}
