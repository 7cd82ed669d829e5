/*
 * Reads one provider record with an id and a title from JSON and saves it in the ShortProvider
 * table. execute returns values holding id, title and a generated _id. It returns empty values
 * when a field is missing or empty, or when the input is not valid JSON. cache writes only
 * non-empty values, in a transaction on the connection from the injected content provider support.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;
import android.content.Context;

import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;
import by.istin.android.xcore.utils.HashUtils;

import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.xcore.impl.model.ShortProvider;

import java.io.InputStream;

import org.json.JSONObject;

public class ShortProviderProcessor implements IProcessor<ContentValues, InputStream> {
    public static final String SYSTEM_SERVICE_KEY = "xcore:short_provider:image:processor";
    private final IDBContentProviderSupport mContentProviderSupport;

    public ShortProviderProcessor(final IDBContentProviderSupport aContentProviderSupport) {
        mContentProviderSupport = aContentProviderSupport;
    }

    /**
     * The _id is computed by HashUtils from the id column only, so the title has no effect on it.
     */
    private long generateId(final ContentValues aValues) {
        return HashUtils.generateId(aValues, new String[]{"id"});
    }

    @Override
    public void cache(final Context aContext,
                      final DataSourceRequest aDataSourceRequest,
                      final ContentValues aContentValues) throws Exception {
        // Empty values mean the parse failed or was incomplete, so nothing is written for them.
        if (aContentValues != null && aContentValues.size() != 0) {
            final IDBConnection connection = mContentProviderSupport.getDbSupport().getConnector().getWritableConnection();
            connection.beginTransaction();
            try {
                connection.insertOrReplace(ShortProvider.TABLE, aContentValues);
                connection.setTransactionSuccessful();
            } finally {
                connection.endTransaction();
            }
        }
    }

    @Override
    public ContentValues execute(final DataSourceRequest aDataSourceRequest,
                                 final IDataSource<InputStream> aIterableSource,
                                 final InputStream aInput) throws Exception {
        final ContentValues contentValues = new ContentValues();
        try {
            final JSONObject jsonObject = new JSONObject(IOUtils.toString(aInput));
            // getString throws when a key is missing; the catch below turns that into empty
            // values.
            final String id = jsonObject.getString("id");
            final String title = jsonObject.getString("title");
            // If either field is empty, the values stay empty, the same result as a failed parse.
            if (!StringUtil.isEmpty(id) && !StringUtil.isEmpty(title)) {
                contentValues.put("id", id);
                contentValues.put("title", title);
                contentValues.put("_id", generateId(contentValues));
            }
        } catch (Exception e) {
            // Any exception is caught and any partly filled values are cleared, so callers get an
            // empty result instead of an error.
            contentValues.clear();
        } finally {
            // The input stream is closed on every path.
            IOUtils.close(aInput);
        }
        return contentValues;
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

}
