/*
 * Wraps one Gson, built with the AutoValue model type adapter factory, behind static calls that
 * parse JSON from a string or a Reader into a class or a Type, and write any object back as JSON.
 */
package com.ralrevex.orionandroid.horizonconfig.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrevex.orionandroid.model.license.AutoValueModelGsonFactory;

import java.io.Reader;
import java.lang.reflect.Type;

/**
 * Reads and writes the app's JSON (configuration, session, responses) with one Gson.
 */
public final class JsonHelper {

    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapterFactory(AutoValueModelGsonFactory.create())
            .create();

    private JsonHelper() {
    }

    public static <T> T stringToObject(Class<T> clazz, String json) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * Takes a generic Type, such as a parameterized list, so the result comes back as Object and
     * the caller casts it.
     */
    public static Object stringToObject(Type type, String json) {
        return GSON.fromJson(json, type);
    }

    public static <T> T streamReaderToObject(Class<T> clazz, Reader reader) {
        return GSON.fromJson(reader, clazz);
    }

    public static String objectToJsonString(Object object) {
        return GSON.toJson(object);
    }
}
