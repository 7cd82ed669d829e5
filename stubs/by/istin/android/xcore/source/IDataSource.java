/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: opens what a request's URI names, registered under its app service key.
 */
package by.istin.android.xcore.source;

import java.io.IOException;

import by.istin.android.xcore.utils.Holder;

public interface IDataSource<T> {

    /**
     * A data source whose replies may say that the stored data is still current.
     */
    interface ICacheValidationSupport {
    }

    String getAppServiceKey();

    /**
     * Returns null when there is nothing new to process; the source sets isCached to true when the
     * caller's stored data is still current.
     */
    T getSource(DataSourceRequest request, Holder<Boolean> isCached) throws IOException;
}
