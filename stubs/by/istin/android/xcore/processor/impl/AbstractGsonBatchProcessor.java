/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: reads a JSON stream with Gson and stores its rows of the entity class into the
 * database as they are read, all in one transaction with the subclass's own changes.
 */
package by.istin.android.xcore.processor.impl;

import android.content.Context;

import java.io.InputStream;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.db.impl.DBHelper;
import by.istin.android.xcore.gson.DBContentValuesAdapter;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

public abstract class AbstractGsonBatchProcessor<Result> extends AbstractGsonProcessor<Result> {

    private final IDBContentProviderSupport mHolderContext;

    public AbstractGsonBatchProcessor(Class<?> clazz, Class<? extends Result> resultClass, IDBContentProviderSupport holderContext) {
        super(clazz, resultClass);
        mHolderContext = holderContext;
    }

    public Context getHolderContext() {
        return ContextHolder.get();
    }

    public DBHelper getDbHelper() {
        return mHolderContext.getDbSupport().getDBHelper();
    }

    public DBContentValuesAdapter createDbContentValuesAdapter(Class<?> clazz, DataSourceRequest request, IDBContentProviderSupport support,
                                                               DBContentValuesAdapter.ITransactionCreationController transactionCreationController) {
        return new DBContentValuesAdapter(clazz, request, support, transactionCreationController);
    }

    /**
     * The transaction begins when the first row is read (or after reading, when there is none):
     * onStartProcessing runs in it first, onBeforeTransactionCommit last; onProcessingFinish
     * follows the commit. A failure rolls everything back.
     */
    @Override
    public Result execute(final DataSourceRequest request, IDataSource<InputStream> dataSource, InputStream inputStream) throws Exception {
        final IDBConnection[] transaction = new IDBConnection[1];
        DBContentValuesAdapter.ITransactionCreationController controller = new DBContentValuesAdapter.ITransactionCreationController() {
            @Override
            public IDBConnection createTransaction() {
                if (transaction[0] == null) {
                    IDBConnection db = mHolderContext.getDbSupport().getConnector().getWritableConnection();
                    db.beginTransaction();
                    transaction[0] = db;
                    onStartProcessing(request, db);
                }
                return transaction[0];
            }
        };
        Result result;
        try {
            result = parse(inputStream, createDbContentValuesAdapter(getClazz(), request, mHolderContext, controller));
            IDBConnection db = controller.createTransaction();
            onBeforeTransactionCommit(request, result, db);
            db.setTransactionSuccessful();
        } finally {
            if (transaction[0] != null) {
                transaction[0].endTransaction();
            }
        }
        onProcessingFinish(request, result);
        return result;
    }

    public void onStartProcessing(DataSourceRequest request, IDBConnection dbConnection) {
    }

    protected void onBeforeTransactionCommit(DataSourceRequest request, Result result, IDBConnection dbConnection) {
    }

    protected void onProcessingFinish(DataSourceRequest request, Result result) throws Exception {
    }

    /**
     * Everything was stored while reading.
     */
    @Override
    public void cache(Context context, DataSourceRequest request, Result result) throws Exception {
    }
}
