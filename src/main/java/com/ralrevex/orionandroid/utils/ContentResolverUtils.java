package com.ralrevex.orionandroid.utils;

import android.content.ContentResolver;
import android.net.Uri;

import by.istin.android.xcore.ContextHolder;

/**
 * Tells the observers of the given content URIs (cursors, loaders) that their data changed.
 */
public final class ContentResolverUtils {

    private ContentResolverUtils() {
    }

    public static void notifyChange(Uri... uris) {
        ContentResolver resolver = ContextHolder.get().getContentResolver();
        for (Uri uri : uris) {
            resolver.notifyChange(uri, null);
        }
    }
}
