package com.obteria.activecloak.future;

import com.google.common.util.concurrent.SettableFuture;

/**
 * Holds the licence request that the DRM agent waits on (one at a time), so that the licence
 * fetch can complete it and the player screen can cancel it.
 */
public final class FutureObteriaHelper {

    private static final FutureObteriaHelper INSTANCE = new FutureObteriaHelper();

    private SettableFuture<byte[]> future;

    private FutureObteriaHelper() {
    }

    public static FutureObteriaHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void setFuture(SettableFuture<byte[]> future) {
        this.future = future;
    }

    /**
     * Completes the waiting request with the licence; does nothing once it is done.
     */
    public synchronized void setFutureSuccess(byte[] license) {
        if (future != null) {
            future.set(license);
        }
    }

    public synchronized void setFutureException(Throwable throwable) {
        if (future != null) {
            future.setException(throwable);
        }
    }

    /**
     * Cancels the waiting request, so that the agent stops waiting for its licence.
     */
    public synchronized void setCancelled() {
        if (future != null) {
            future.cancel(true);
        }
    }

    /**
     * Forgets the given request, if it is still the one held.
     */
    public synchronized void killFuture(SettableFuture<byte[]> done) {
        if (future == done) {
            future = null;
        }
    }
}
