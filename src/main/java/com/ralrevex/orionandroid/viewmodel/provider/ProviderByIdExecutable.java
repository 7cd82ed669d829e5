/*
 * Looks up one provider by id, reading the local Provider table first and going to the network
 * only when the row is missing. A failed fetch is swallowed and the table is read again, so the
 * result is the row if the fetch stored one and null otherwise.
 */
package com.ralrevex.orionandroid.viewmodel.provider;

import android.database.Cursor;

import by.istin.android.xcore.ContentProvider;
import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.CursorUtils;

import com.ralrevex.orionandroid.dbentities.provider.Provider;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.xcore.impl.processor.ProviderProcessor;

/**
 * One provider by its id. It is read from the stored providers, and requested only when none is
 * stored. Null for an empty id or an unknown provider.
 */
public class ProviderByIdExecutable extends BaseExecutable<IProviderModel.IProviderItem> {

    private final String providerId;

    public ProviderByIdExecutable(String providerId) {
        this.providerId = providerId;
    }

    @Override
    public IProviderModel.IProviderItem execute() throws Exception {
        if (StringUtil.isEmpty(providerId)) {
            return null;
        }
        // A stored row skips the request entirely, so whatever is stored is returned as it is,
        // without refreshing.
        IProviderModel.IProviderItem item = read();
        if (item == null) {
            try {
                Core.with(ContextHolder.get())
                        .setDataSourceRequest(new DataSourceRequest(Api.Providers.getProviderById(providerId)).setCacheable(true))
                        .setProcessorKey(ProviderProcessor.SYSTEM_SERVICE_KEY)
                        .setDataSourceKey("xcore:okhttpdatasource")
                        .executeSync();
            } catch (Exception ignored) {
                // an unknown provider gives null
            }
            // This second read sees whatever the processor wrote. It is still null when the
            // request failed or stored no row for this id.
            item = read();
        }
        return item;
    }

    /**
     * Takes at most one row matching REAL_ID and closes the cursor in finally, even when
     * fromCursor throws.
     */
    private IProviderModel.IProviderItem read() {
        Cursor cursor = ContentProvider.core().table(Provider.TABLE).projection(ProviderItem.PROJECTION)
                .where(Provider.REAL_ID + " = ?").whereArgs(providerId).limit(1).cursor();
        try {
            return cursor == null ? null : ProviderItem.fromCursor(cursor);
        } finally {
            CursorUtils.close(cursor);
        }
    }
}
