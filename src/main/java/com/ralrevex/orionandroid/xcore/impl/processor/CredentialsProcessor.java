/*
 * Reads a UTF-8 JSON stream into a CredentialsResponse through a static Gson. That Gson flattens
 * every ContentValues field: nested objects become underscore-joined keys, and primitives become
 * strings. execute closes all readers and the stream in a finally block, and cache stores nothing.
 */
package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;
import android.content.Context;

import by.istin.android.xcore.processor.IProcessor;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.xcore.gson.response.CredentialsResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * Parses the profile's credential status (CredentialsLoader saves it to preferences). Each
 * credential's fields become one value, named credential_field (adultPin_status, adultPin_time).
 * Nothing is cached.
 */
public class CredentialsProcessor implements IProcessor<CredentialsResponse, InputStream> {

    public static final String SYSTEM_SERVICE_KEY = "xcore:credentials:object:processor";

    /**
     * Shared and built once; a Gson instance is safe to reuse across threads. Only ContentValues
     * fields use the custom deserializer.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(ContentValues.class, (JsonDeserializer<ContentValues>) (json, type, context) -> {
                ContentValues values = new ContentValues();
                // An array or a primitive at this position yields empty ContentValues instead of
                // an error.
                if (json.isJsonObject()) {
                    put(values, "", json.getAsJsonObject());
                }
                return values;
            })
            .create();

    /**
     * Recursive flattening: {"adultPin":{"status":"SET","time":5}} first meets "adultPin" as an
     * object and recurses with prefix "adultPin_". That gives adultPin_status="SET" and
     * adultPin_time="5".
     */
    private static void put(ContentValues values, String prefix, JsonObject object) {
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement element = entry.getValue();
            // Keys can collide: a top-level "a_b" and a nested {"a":{"b":..}} both map to a_b, and
            // whichever comes later overwrites the earlier one.
            String key = prefix + entry.getKey();
            if (element.isJsonObject()) {
                put(values, key + "_", element.getAsJsonObject());
            } else if (element.isJsonPrimitive()) {
                // getAsString stores numbers and booleans as text. Arrays and JSON nulls match
                // neither branch and are skipped.
                values.put(key, element.getAsString());
            }
        }
    }

    @Override
    public String getAppServiceKey() {
        return SYSTEM_SERVICE_KEY;
    }

    @Override
    public CredentialsResponse execute(DataSourceRequest request, IDataSource<InputStream> dataSource, InputStream data) throws Exception {
        InputStreamReader reader = new InputStreamReader(data, Charset.forName("UTF-8"));
        BufferedReader bufferedReader = new BufferedReader(reader, 8192);
        try {
            return GSON.fromJson(bufferedReader, CredentialsResponse.class);
        } finally {
            // All three are closed in finally, so the stream is released even when parsing fails.
            IOUtils.close(data);
            IOUtils.close(reader);
            IOUtils.close(bufferedReader);
        }
    }

    /**
     * Nothing is persisted here; the result only reaches the caller of execute.
     */
    @Override
    public void cache(Context context, DataSourceRequest request, CredentialsResponse result) throws Exception {
        //do nothing
    }
}
