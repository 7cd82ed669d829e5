package com.briridor.virtuososdk.database.impl.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Base of the settings that live in one row of a table of the engine's content provider.
 * The stored row is kept in cache; setters put pending changes in values, which persistValues
 * writes to the row (inserting it, with the defaults, when there is none yet).
 */
abstract class AbstractSettingsProvider {

    protected final Context context;
    protected final String authority;
    /** Pending changes, not yet stored. */
    protected final ContentValues values = new ContentValues();
    /** The stored row, empty when there is none (so that changes compare against no value). */
    protected ContentValues cache;

    AbstractSettingsProvider(Context context, String authority) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.authority = authority;
        reloadCache();
        try {
            // Another process may change the row: reload then.
            this.context.getContentResolver().registerContentObserver(buildUri(authority), false, new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    reload();
                }
            });
        } catch (Exception e) {
            CnCLogger.Log.w("settings observer not registered: " + e.getMessage());
        }
    }

    /** The columns that the getters read. */
    abstract String[] getProjection();

    /** The content uri of the settings table. */
    abstract Uri buildUri(String authority);

    /** Puts the default of every column into values. */
    abstract void applyDefaults();

    /** Reloads the stored row. */
    abstract void reload();

    /** @return whether a stored row has been loaded */
    synchronized boolean hasValues() {
        return cache != null && cache.size() > 0;
    }

    /** Reads the stored row into cache. */
    synchronized void reloadCache() {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(buildUri(authority), getProjection(), null, null, null);
            if (c != null && c.moveToFirst()) {
                ContentValues row = new ContentValues();
                DatabaseUtils.cursorRowToContentValues(c, row);
                cache = row;
            } else {
                cache = new ContentValues();
            }
        } catch (Exception e) {
            CnCLogger.Log.e("settings not loaded from " + authority, e);
        } finally {
            if (c != null)
                c.close();
        }
    }

    /**
     * Writes the pending values to the stored row, then reloads it and clears them. With no row
     * stored yet, the row is inserted with the defaults under the pending values.
     */
    synchronized void persistValues(Context ctx) {
        if (values.size() == 0)
            return;
        ContentResolver resolver = ctx.getContentResolver();
        Uri uri = buildUri(authority);
        if (!hasValues()) {
            ContentValues pending = new ContentValues(values);
            values.clear();
            applyDefaults();
            values.putAll(pending);
            values.remove("_id");
            resolver.insert(uri, values);
        } else {
            resolver.update(uri, values, null, null);
        }
        values.clear();
        reloadCache();
    }
}
