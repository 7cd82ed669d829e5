/*
 * Runs a subclass's blocking apiCall on the loader's worker thread and wraps either its result or
 * the thrown exception in a ResponseLoader, so the caller gets one object that carries success or
 * failure. onStartLoading forces a fresh load each time loading starts. An optional Bundle,
 * usually built by getBundle, is kept and handed back to subclasses through getArgs.
 */
package com.ralrevex.m4w.ui.loader;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.WorkerThread;
import androidx.loader.content.AsyncTaskLoader;

import com.ralrevex.m4w.core.models.IContentModel;

public abstract class BaseLoader<Type> extends AsyncTaskLoader<ResponseLoader<Type>> {

    public final static String ARG_CONTENT_MODEL = "arg_content_model";

    private final Bundle args;

    public BaseLoader(Context context) {
        super(context);
        // Left null here, so getArgs returns null for loaders built without a Bundle.
        this.args = null;
    }

    public BaseLoader(Context context, Bundle args) {
        super(context);
        this.args = args;
    }

    /**
     * Subclasses read the model back from getArgs under ARG_CONTENT_MODEL.
     */
    public static Bundle getBundle(IContentModel contentModel) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_CONTENT_MODEL, contentModel);
        return bundle;
    }

    @WorkerThread
    protected abstract Type apiCall() throws Exception;

    protected Bundle getArgs() {
        return args;
    }

    @Override
    public ResponseLoader<Type> loadInBackground() {
        // An Exception thrown by onSuccess lands in this catch as well, so a failing success hook
        // turns the result into an error response.
        try {
            Type response = apiCall();
            onSuccess(response);
            return new ResponseLoader<>(response);
        } catch (Exception e) {
            onError(e);
            return new ResponseLoader<>(e);
        }
    }

    @WorkerThread
    protected void onSuccess(Type response) {

    }

    @WorkerThread
    protected void onError(Exception e) {
        e.getMessage();
    }

    @Override
    public void onStartLoading() {
        super.onStartLoading();
        // Loading restarts on every start, including after a stop, so apiCall runs again each
        // time.
        forceLoad();
    }
}
