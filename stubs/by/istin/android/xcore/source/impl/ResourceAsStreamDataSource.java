/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: the data source that opens a file packed with the app (its assets) by the request's URI.
 */
package by.istin.android.xcore.source.impl;

import java.io.IOException;
import java.io.InputStream;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;
import by.istin.android.xcore.utils.Holder;

public class ResourceAsStreamDataSource implements IDataSource<InputStream> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:resourceassteram:datasource";

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public InputStream getSource(DataSourceRequest request, Holder<Boolean> isCached) throws IOException {
        return ContextHolder.get().getAssets().open(request.getUri());
    }
}
