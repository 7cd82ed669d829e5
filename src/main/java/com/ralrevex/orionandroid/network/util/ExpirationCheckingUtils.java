/*
 * All methods share one private preferences file, "expiration_time", keyed by request URI.
 * setLastRequestTime writes a time, addExpirationValidation reads it back into request params, and
 * the clear methods remove one key or every key.
 */
package com.ralrevex.orionandroid.network.util;

import android.content.Context;
import android.content.SharedPreferences.Editor;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.source.DataSourceRequest;

/**
 * Stores the last request time per URI in shared preferences and sends it
 * back as an If-Modified-Since header on the next request.
 */
public final class ExpirationCheckingUtils {

    /**
     * Each call returns a fresh editor, so a change only lands once that editor commits.
     */
    private static Editor getEditor() {
        return ContextHolder.get().getSharedPreferences("expiration_time", Context.MODE_PRIVATE).edit();
    }

    public static void addExpirationValidation(DataSourceRequest request, long processId) {
        String key = request.getUri();
        // A URI with no stored time reads as 0, so the header is built from time 0 rather than
        // being left out.
        long expirationTime = ContextHolder.get().getSharedPreferences("expiration_time", Context.MODE_PRIVATE).getLong(key, 0);
        request.putParam("If-Modified-Since-value", TimeFormatUtils.getModifiedHeader(expirationTime));
        // The process id is stored as a decimal string under REQUEST_TIME, next to the header
        // value.
        request.putParam("REQUEST_TIME", String.valueOf(processId));
    }

    public static void clearExpirationTime() {
        Editor edit = getEditor();
        edit.clear();
        // commit writes synchronously, so the cleared state is on disk when this returns.
        edit.commit();
    }

    public static void clearExpirationTime(String url) {
        Editor edit = getEditor();
        edit.remove(url);
        edit.commit();
    }

    public static void setLastRequestTime(String url, long requestTime) {
        Editor edit = getEditor();
        edit.putLong(url, requestTime);
        edit.commit();
    }
}
