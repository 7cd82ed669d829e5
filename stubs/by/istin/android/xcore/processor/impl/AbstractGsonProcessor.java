/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: reads a JSON stream into the result class with Gson; the result's ContentValues are
 * the rows of the processor's entity class. Storing is left to the subclass's cache().
 */
package by.istin.android.xcore.processor.impl;

import android.content.ContentValues;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.gson.DBContentValuesAdapter;
import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.provider.ModelContract;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

public abstract class AbstractGsonProcessor<Result> implements IProcessor<Result, InputStream> {

    private final Class<?> mClazz;
    private final Class<? extends Result> mResultClass;

    /**
     * For a result without ContentValues.
     */
    public AbstractGsonProcessor(Class<? extends Result> resultClass) {
        this(null, resultClass);
    }

    /**
     * clazz is the entity class of the result's ContentValues.
     */
    public AbstractGsonProcessor(Class<?> clazz, Class<? extends Result> resultClass) {
        mClazz = clazz;
        mResultClass = resultClass;
    }

    public Class<?> getClazz() {
        return mClazz;
    }

    @Override
    public Result execute(DataSourceRequest request, IDataSource<InputStream> dataSource, InputStream inputStream) throws Exception {
        final IDBContentProviderSupport support = XCoreHelper.get().getContentProvider();
        // the rows are only read here; nested entities go straight into the database
        DBContentValuesAdapter adapter = new DBContentValuesAdapter(mClazz, request, support,
                new DBContentValuesAdapter.ITransactionCreationController() {
                    @Override
                    public IDBConnection createTransaction() {
                        return support.getDbSupport().getConnector().getWritableConnection();
                    }
                }) {
            @Override
            public boolean isParentElement(ContentValues contentValues) {
                return false;
            }
        };
        return parse(inputStream, adapter);
    }

    protected Result parse(InputStream inputStream, DBContentValuesAdapter adapter) {
        GsonBuilder builder = new GsonBuilder();
        if (mClazz != null) {
            builder.registerTypeAdapter(ContentValues.class, adapter);
        }
        Gson gson = builder.create();
        return gson.fromJson(new InputStreamReader(inputStream, StandardCharsets.UTF_8), mResultClass);
    }

    /**
     * Stores the rows as the class's entities in one transaction, through the application's
     * content provider support, and tells the class's URI of the change.
     */
    public static void bulkInsert(Context context, DataSourceRequest request, Class<?> clazz, ContentValues[] values) {
        bulkInsert(context, request, clazz, values, true);
    }

    public static void bulkInsert(Context context, DataSourceRequest request, Class<?> clazz, ContentValues[] values, boolean notify) {
        IDBContentProviderSupport support = XCoreHelper.get().getContentProvider(context.getPackageName());
        IDBConnection db = support.getDbSupport().getConnector().getWritableConnection();
        db.beginTransaction();
        try {
            support.getDbSupport().getDBHelper().updateOrInsert(request, clazz, db, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        if (notify) {
            notifyChange(context, clazz);
        }
    }

    public static void notifyChange(Context context, Class<?> clazz) {
        context.getContentResolver().notifyChange(ModelContract.getUri(clazz), null);
    }
}
