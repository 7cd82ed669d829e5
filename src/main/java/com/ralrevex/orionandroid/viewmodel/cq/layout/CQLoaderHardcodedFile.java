/*
 * Loads a CQ from a fixed file path through the xcore Core pipeline, blocking until the named
 * processor has parsed the file.
 */
package com.ralrevex.orionandroid.viewmodel.cq.layout;

import android.content.Context;

import androidx.annotation.WorkerThread;

import by.istin.android.xcore.Core;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.model.cq.CQ;

public class CQLoaderHardcodedFile implements ICQLoader {
    private final Context context;
    private final String filePath;

    public CQLoaderHardcodedFile(Context context, String filePath) {
        this.context = context;
        this.filePath = filePath;
    }

    /**
     * Must run off the main thread because it blocks until the file is read and parsed, and any
     * failure reaches the caller as an exception.
     */
    @Override
    @WorkerThread
    public CQ load(String regionId, String language) throws Exception {
        DataSourceRequest dataSourceRequest = new DataSourceRequest(filePath).setCacheable(false).setCacheExpiration(0L);
        // The cast requires the processor under this key to yield a CQ; any other type throws
        // ClassCastException.
        return (CQ) Core.with(context)
                .setProcessorKey("xcore:cq:processor")
                .setDataSourceKey("xcore:resourceassteram:datasource")
                .setDataSourceRequest(dataSourceRequest)
                .executeSync();
    }
}
