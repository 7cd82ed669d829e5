/*
 * Subclasses put their work in doInBackground, which execute runs on
 * ICallBuilder.Impl.CACHED_THREAD_POOL; the result, or a thrown AsyncException, is then posted to
 * a Handler on the main looper, where onPostExecute or onError runs.
 */
package com.ralrevex.orionandroid.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrevex.orionandroid.executors.ICallBuilder;

/**
 * Background work bound to a context: doInBackground runs on the shared thread pool, and its
 * result (onPostExecute) or failure (onError) is handed over on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private final Context context;
    /**
     * Bound to the main looper rather than to the caller's, so execute can be called from any
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncTask(Context context) {
        this.context = context;
    }

    protected Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    protected abstract Result doInBackground(Params... params) throws AsyncException;

    protected void onPostExecute(Result result) {
    }

    protected void onError(AsyncException exception) {
    }

    /**
     * Each call schedules a separate run, so calling it twice does the work twice.
     */
    @SafeVarargs
    public final void execute(final Params... params) {
        ICallBuilder.Impl.CACHED_THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                // Only AsyncException is caught; any other exception from doInBackground stays on
                // the pool thread, and neither callback runs.
                try {
                    final Result result = doInBackground(params);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onPostExecute(result);
                        }
                    });
                } catch (final AsyncException e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onError(e);
                        }
                    });
                }
            }
        });
    }
}
