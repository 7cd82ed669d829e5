/*
 * Base for services that load a T and store it, leaving loadAndStore to subclasses; it keeps a
 * chainable force-update flag and can run the load in the background.
 */
package com.ralrevex.orionandroid.backendservice;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BackendService<T> implements IBackendService<T> {

    /**
     * Static, so one thread serves every subclass: async loads from all services run one at a
     * time, in submission order.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private static final String TAG = "BackendService";

    private boolean forceUpdate;

    @Override
    public IBackendService<T> forceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
        return this;
    }

    @Override
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public void loadAndStoreAsync() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadAndStore();
                } catch (Exception e) {
                    // background failures are ignored
                }
            }
        });
    }

}
