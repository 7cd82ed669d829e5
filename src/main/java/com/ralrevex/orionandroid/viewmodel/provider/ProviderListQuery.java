package com.ralrevex.orionandroid.viewmodel.provider;

import android.database.Cursor;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.xcore.impl.processor.ProvidersArrayProcessor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Loads a provider list URL into the Provider table and reads back the rows stored for it.
 */
final class ProviderListQuery {

    private ProviderListQuery() {
    }

    /**
     * A failed request falls back to the rows stored by an earlier load of the same URL.
     */
    static IProviderModel load(String url, String order) {
        try {
            Core.with(ContextHolder.get())
                    .setDataSourceRequest(new DataSourceRequest(url).setCacheable(true))
                    .setProcessorKey(ProvidersArrayProcessor.SYSTEM_SERVICE_KEY)
                    .setDataSourceKey("xcore:okhttpdatasource")
                    .executeSync();
        } catch (Exception ignored) {
            // the stored rows are read below
        }
        return read(Provider.URI + " = ?", order, url);
    }

    static IProviderModel read(String where, String order, String... args) {
        final List<IProviderModel.IProviderItem> items = new ArrayList<>();
        Cursor cursor = ContentProvider.core().table(Provider.TABLE).projection(ProviderItem.PROJECTION)
                .where(where).whereArgs((Object[]) args).order(order).cursor();
        try {
            if (cursor != null) {
                do {
                    items.add(ProviderItem.fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            CursorUtils.close(cursor);
        }
        return new IProviderModel() {
            @Override
            public List<IProviderItem> getProviders() {
                return Collections.unmodifiableList(items);
            }
        };
    }
}
