package com.ralrevex.m4w.core.viewmodel.base;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

/**
 * One request, run either synchronously with execute() or in the background with enqueue().
 */
public interface ICall<T> {

    /**
     * Runs the request on the calling thread and returns its result, or throws its failure.
     */
    @WorkerThread
    T execute() throws Exception;

    /**
     * Runs the request on a worker thread and reports to update on the main thread. A null update
     * runs the request and drops its outcome.
     */
    @MainThread
    void enqueue(@Nullable IUpdate<T> update);

    /**
     * Stops the request; an enqueued call that is cancelled reports nothing.
     */
    void cancel();
}
