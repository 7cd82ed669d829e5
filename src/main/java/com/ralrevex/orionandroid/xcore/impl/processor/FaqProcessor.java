/*
 * Parses the FAQ response through the Gson batch base class, which is given the FAQ model class,
 * the response class and the content provider support. Before the base class processes a response,
 * onStartProcessing empties the FAQ table.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.xcore.gson.response.FAQResponse;
import com.ralrevex.orionandroid.xcore.impl.model.FAQ;

/**
 * Stores the country's FAQ (the CQ5 faq file's questions) in the FAQ table, in place of those
 * stored before.
 */
public class FaqProcessor extends AbstractGsonBatchProcessor<FAQResponse> {

    /**
     * The key under which this processor is looked up when a FAQ request is run.
     */
    public static final String SYSTEM_SERVICE_KEY = "xcore:faq:array:processor";

    public FaqProcessor(IDBContentProviderSupport holderContext) {
        super(FAQ.class, FAQResponse.class, holderContext);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        super.onStartProcessing(request, connection);
        // A delete with no where clause removes every FAQ row, and it runs after the base class's
        // own start step, so FAQ entries from an earlier load do not stay beside the new ones.
        connection.delete(FAQ.TABLE, null, null);
    }
}
