/*
 * Replaces the whole MySportsPpv table with each parsed purchase batch. onStartProcessing clears
 * the table through the batch connection before the framework writes the new response entries, and
 * onProcessingFinish only defers to the base class.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.xcore.gson.response.MySportsPpvResponse;
import com.ralrevex.orionandroid.xcore.impl.model.MySportsPpv;

public class MySportsPpvProcessor extends AbstractGsonBatchProcessor<MySportsPpvResponse> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:ppvPurchases:processor";

    public MySportsPpvProcessor(IDBContentProviderSupport contentProvider) {
        super(MySportsPpv.class, MySportsPpvResponse.class, contentProvider);
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest request, MySportsPpvResponse value) throws Exception {
        super.onProcessingFinish(request, value);
    }

    @Override
    public void onStartProcessing(DataSourceRequest request, IDBConnection connection) {
        super.onStartProcessing(request, connection);
        // The table name is resolved from the entity class, so it follows whatever name DBHelper
        // assigns to MySportsPpv.
        String tableName = DBHelper.getTableName(MySportsPpv.class);
        // A null where clause and null args delete every row, so purchases missing from the new
        // response do not survive, and an empty response leaves the table empty.
        connection.delete(tableName, null, null);
    }
}
