package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.Locale;

/**
 * Reads a ThinkAnalytics offer price as the text shown to the user: a number gets two decimals in
 * the user's locale (4.5 becomes "4.50" or "4,50"); text is kept as it is.
 */
public class ThinkAnalyticsPriceSerializer implements JsonDeserializer<String> {

    @Override
    public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        if (json == null || json.isJsonNull() || !json.isJsonPrimitive()) {
            return null;
        }
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            return String.format(Locale.getDefault(), "%.2f", primitive.getAsDouble());
        }
        return primitive.getAsString();
    }
}
