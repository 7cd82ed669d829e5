/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: turns what a data source opened into the request's result, and stores that result.
 */
package by.istin.android.xcore.processor;

import android.content.Context;

import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

public interface IProcessor<Result, DataSourceResult> {

    String getAppServiceKey();

    Result execute(DataSourceRequest request, IDataSource<DataSourceResult> dataSource, DataSourceResult source) throws Exception;

    /**
     * Runs after execute with its result, on the same thread.
     */
    void cache(Context context, DataSourceRequest request, Result result) throws Exception;
}
