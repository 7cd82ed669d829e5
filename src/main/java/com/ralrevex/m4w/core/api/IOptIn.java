package com.ralrevex.m4w.core.api;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.ralrevex.m4w.core.models.OptIn;

/**
 * The synchronous methods block and belong on worker threads. The async methods return at once and
 * report through a nullable callback.
 */
public interface IOptIn {

    /**
     * Get opt in model.
     * Syncronous method.
     *
     * @return OptIn model
     */
    @WorkerThread
    OptIn getOptIn() throws Exception;

    /**
     * Set opt in data.
     * Returns result as Boolean.
     * Synchronous method.
     *
     * @param strictFiltering true/false
     * @param optIn           true/false
     * @return true if result if success otherwise false
     */
    @WorkerThread
    boolean setOptIn(boolean strictFiltering, boolean optIn) throws Exception;

    /**
     * Get opt in data asynchronous method.
     * Returns result via provided ICallbackAPI interface.
     *
     * @param callback ICallbackAPI result interface
     */
    @MainThread
    void getAsyncOptIn(@Nullable ICallbackAPI<OptIn> callback);

    /**
     * Set opt in data asynchronous method.
     * Returns result via provided ICallbackAPI interface.
     *
     * @param strictFiltering true/false
     * @param optIn           true/false
     * @param callback        ICallbackAPI result interface
     */
    @MainThread
    void setAsyncOptIn(boolean strictFiltering, boolean optIn, @Nullable ICallbackAPI<Boolean> callback);

}
