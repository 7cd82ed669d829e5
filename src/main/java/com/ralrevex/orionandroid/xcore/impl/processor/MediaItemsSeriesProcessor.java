/*
 * Parses media item responses through the inherited MediaItemsProcessor flow and also records a
 * MediaItemSeries row for each parent item whose sub-entity array the adapter handles. The adapter
 * returned here lets the base sub-entity handling run first, then derives an id from the parent's
 * content values and upserts a series row holding only that id. Because the id comes from the
 * parent item, the series row shares the media item's id.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;

import by.istin.android.xcore.gson.DBContentValuesAdapter;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.ReflectUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.ralrevex.orionandroid.dbentities.mediaitem.MediaItem;
import com.ralrevex.orionandroid.xcore.gson.response.MediaItemsResponse;
import com.ralrevex.orionandroid.xcore.impl.model.MediaItemSeries;

import java.lang.reflect.Type;

public class MediaItemsSeriesProcessor extends MediaItemsProcessor {

    public static final String SYSTEM_SERVICE_KEY = "xcore:mediaItemSeries:array:processor";

    public MediaItemsSeriesProcessor(IDBContentProviderSupport provider) {
        super(MediaItem.class, MediaItemsResponse.class, provider);
    }

    @Override
    public DBContentValuesAdapter createDbContentValuesAdapter(Class<?> cls, final DataSourceRequest request, final IDBContentProviderSupport support, DBContentValuesAdapter.ITransactionCreationController transactionCreationController) {
        // The adapter is anonymous so it can capture request and support, which the override below
        // needs to write the series row through the same provider support and request.
        return new DBContentValuesAdapter(cls, request, support, transactionCreationController) {
            @Override
            public final void proceedSubEntities(Type type, JsonDeserializationContext context, ContentValues parentModel, ReflectUtils.XField xField, JsonArray jsonArray) {
                // The base handling runs first, so the framework stores the array's entities
                // before the series row is written.
                super.proceedSubEntities(type, context, parentModel, xField, jsonArray);
                // The id comes from MediaItem.generateId on the parent values, so for one item
                // every array this method sees maps to the same id and the same series row.
                long id = MediaItem.generateId(parentModel);
                ContentValues mediaSeriesValues = new ContentValues();
                mediaSeriesValues.put("_id", id);
                // updateOrInsert with that id means repeat calls for several arrays of one item
                // target one row rather than adding one per array.
                support.getDbSupport().updateOrInsert(request, MediaItemSeries.class.getCanonicalName(), mediaSeriesValues);
            }
        };
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

}
