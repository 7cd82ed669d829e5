/*
 * Binds entitlement JSON to ContentValues through the adapter the batch processor supplies, and
 * stores the rows as EntitledInfoModel. parse accepts a single object or an array, and after
 * processing the EntitledInfoModel URI is notified.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.gson.DBContentValuesAdapter;
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;
import by.istin.android.xcore.source.DataSourceRequest;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ralrevex.orionandroid.xcore.impl.model.EntitledInfoModel;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Stores the entitlements of one item (a JSON object) or of a batch (a JSON array) as
 * EntitledInfoModel rows, one per content id, and returns their values.
 */
public class EntitledInfoArrayProcessor extends AbstractGsonBatchProcessor<ContentValues[]> {

    public static final String APP_SERVICE_KEY = "processor:EntitledInfoArrayProcessor";

    public EntitledInfoArrayProcessor(IDBContentProviderSupport contentProviderSupport) {
        super(EntitledInfoModel.class, ContentValues[].class, contentProviderSupport);
    }

    @Override
    public String getAppServiceKey() {
        return APP_SERVICE_KEY;
    }

    @Override
    protected ContentValues[] parse(InputStream inputStream, DBContentValuesAdapter adapter) {
        // Parsing to a tree first lets the top-level shape be checked before binding.
        JsonElement json = JsonParser.parseReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
        // A lone object is wrapped in a one-element array, so {..} becomes [{..}] and both shapes
        // go through the same ContentValues[] binding.
        if (json.isJsonObject()) {
            JsonArray array = new JsonArray();
            array.add(json);
            json = array;
        }
        // A new Gson is built per call because the adapter arrives as a parameter. Each array
        // element is turned into one ContentValues by that adapter.
        return new GsonBuilder().registerTypeAdapter(ContentValues.class, adapter).create().fromJson(json, ContentValues[].class);
    }

    @Override
    protected void onProcessingFinish(DataSourceRequest request, ContentValues[] result) throws Exception {
        // The base step runs first. Observers of EntitledInfoModel are then notified through the
        // application context from ContextHolder.
        super.onProcessingFinish(request, result);
        notifyChange(ContextHolder.get(), EntitledInfoModel.class);
    }
}
