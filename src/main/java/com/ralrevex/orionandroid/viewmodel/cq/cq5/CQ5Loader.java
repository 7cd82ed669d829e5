/*
 * Fetches the CQ5 settings over HTTP in a background call, parses them from JSON, stores them in
 * HorizonConfig and reports the outcome on the main thread. loadAndStore wraps LoadExecutable in
 * an ICall, and the executable does the read, parse and store, so HorizonConfig changes only when
 * parsing yields an object. Results and errors are reposted through a main-looper Handler. A
 * JsonParseException goes to onSignatureInvalid, and any other failure goes to onErrorCQ5Loaded.
 */
package com.ralrevex.orionandroid.viewmodel.cq.cq5;

import android.os.Handler;
import android.os.Looper;

import by.istin.android.xcore.XCoreHelper;
import by.istin.android.xcore.source.DataSourceRequest;
import by.istin.android.xcore.source.IDataSource;
import by.istin.android.xcore.utils.Holder;

import com.google.gson.JsonParseException;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.extensions.util.IOUtils;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.horizonconfig.util.JsonHelper;
import com.ralrevex.orionandroid.model.cq5.CQ5;
import com.ralrevex.orionandroid.network.api.Api;
import com.ralrevex.orionandroid.network.okhttp.OkHttpAndroidDataSource;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;

/**
 * Loads the CQ5 settings of the configured country and language, and stores them in HorizonConfig.
 */
public final class CQ5Loader {

    private CQ5Loader() {
    }

    /**
     * Runs in the background; the listener hears the outcome on the main thread. A response that
     * is no CQ5 configuration goes to onSignatureInvalid, and the stored one stays.
     */
    public static void loadAndStore(final OnCQ5LoadListener listener) {
        // Created up front so the callbacks, which may arrive on a worker thread, can post to the
        // main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final ICall<CQ5> call = ICallBuilder.Impl.newInstance(new LoadExecutable()).build();
        call.enqueueAutoUnsubscribe(new IAliveUpdate<CQ5>() {
            @Override
            public boolean isAlive() {
                // Returning true keeps the subscriber alive, so the outcome is delivered however
                // long the load takes.
                return true;
            }

            @Override
            public void onResult(final CQ5 cq5) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onCQ5Loaded(cq5);
                    }
                });
            }

            @Override
            public void onError(final Throwable e) {
                // A Throwable that is not an Exception, such as an Error, is wrapped so the
                // listener's Exception parameter can carry it.
                final Exception exception = e instanceof Exception ? (Exception) e : new Exception(e);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null parse result also lands here, because execute throws
                        // JsonParseException for it.
                        if (exception instanceof JsonParseException) {
                            listener.onSignatureInvalid(call, exception);
                        } else {
                            listener.onErrorCQ5Loaded(call, exception);
                        }
                    }
                });
            }
        });
    }

    static final class LoadExecutable extends BaseExecutable<CQ5> {

        @Override
        public CQ5 execute() throws Exception {
            DataSourceRequest request = new DataSourceRequest(Api.Settings.getCQ5Uri());
            IDataSource<InputStream> dataSource = XCoreHelper.get().getAppService(OkHttpAndroidDataSource.SYSTEM_SERVICE_KEY);
            InputStream stream = dataSource.getSource(request, new Holder<Boolean>());
            // The response body is decoded as UTF-8.
            Reader reader = new InputStreamReader(stream, Charset.forName("UTF-8"));
            CQ5 cq5;
            try {
                cq5 = JsonHelper.streamReaderToObject(CQ5.class, reader);
            } finally {
                // Closing in finally releases the reader and stream even when parsing throws.
                IOUtils.close(reader);
                IOUtils.close(stream);
            }
            if (cq5 == null) {
                throw new JsonParseException("Empty CQ5 settings");
            }
            // Reached only with a non-null result, so a failed or empty response never replaces
            // the stored settings.
            HorizonConfig.getInstance().setCQ5(cq5);
            return cq5;
        }
    }
}
