package com.ixnotec.dragon.toolkit.cloud;

import com.ixnotec.dragon.toolkit.oem.api.OemHandler;

/**
 * The cloud services: a connection to the recognition server that runs the transactions queued on
 * it one at a time, on the main thread. CloudServicesBase does the queueing, NmspConnection the
 * connection.
 */
abstract class AsyncTask2 {
    /**
     * Queues a transaction; higher key runs first.
     */
    public abstract void enqueue(SessionTarget transaction, int key);

    /**
     * Cancels every transaction and closes the connection; the services can't be used after it.
     */
    public abstract void release();

    public abstract OemHandler getMainThreadHandler();

    /**
     * The id the server gave the connection, or null while there is none.
     */
    public abstract String getSessionId();

    /**
     * The server resource that a transaction talks through, with resourceListener told of its
     * events until releaseResource.
     */
    abstract Object acquireResource(ResourceRequest request, Object resourceListener);

    abstract void releaseResource();
}
