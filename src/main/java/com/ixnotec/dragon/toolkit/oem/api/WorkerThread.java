package com.ixnotec.dragon.toolkit.oem.api;

/**
 * A thread with its own message queue; WorkerThreadOem is the Android one.
 */
public interface WorkerThread {
    void start();

    void stop();

    OemHandler getHandler();

    Thread getThread();
}
