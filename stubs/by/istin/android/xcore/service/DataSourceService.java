/*
 * Small working stand-in for the xcore library (by.istin.android.xcore), written from the app's
 * callers: runs requests off the calling thread and reports their status to a receiver. The
 * requests run in this process on a thread pool, not in an Android service.
 */
package by.istin.android.xcore.service;

import android.content.Context;
import android.os.Bundle;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import by.istin.android.xcore.service.manager.DefaultRequestManager;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.utils.Holder;

public final class DataSourceService {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private DataSourceService() {
    }

    public static void execute(Context context, DataSourceRequest request, String processorKey, String dataSourceKey) {
        execute(context, request, processorKey, dataSourceKey, null);
    }

    /**
     * The receiver, when given, hears START, then CACHED and DONE when the stored data is still
     * current, DONE with the result under "xcore:result_key" when it was loaded, or ERROR with the
     * exception.
     */
    public static void execute(final Context context, final DataSourceRequest request, final String processorKey,
                               final String dataSourceKey, final StatusResultReceiver receiver) {
        final Context appContext = context.getApplicationContext();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                send(receiver, StatusResultReceiver.START, new Bundle());
                try {
                    Holder<Boolean> isCached = new Holder<>(false);
                    Object result = DefaultRequestManager.execute(appContext, processorKey, dataSourceKey, request, isCached);
                    if (isCached.get()) {
                        send(receiver, StatusResultReceiver.CACHED, new Bundle());
                    }
                    Bundle bundle = new Bundle();
                    DefaultRequestManager.initResult(bundle, result);
                    send(receiver, StatusResultReceiver.DONE, bundle);
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable(StatusResultReceiver.ERROR_KEY, e);
                    send(receiver, StatusResultReceiver.ERROR, bundle);
                }
            }
        });
    }

    private static void send(StatusResultReceiver receiver, int status, Bundle bundle) {
        if (receiver != null) {
            receiver.send(status, bundle);
        }
    }
}
