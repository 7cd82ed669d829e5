/*
 * Callback pair that receives a run's result or error on worker threads.
 */
package com.ralrevex.orionandroid.executors;

import androidx.annotation.WorkerThread;

public interface IUpdate<Model> {

    @WorkerThread
    void onError(Throwable e);

    @WorkerThread
    void onResult(Model response);

}
