package com.ixnotec.dragon.toolkit.util.common;

import android.os.Handler;

import java.util.concurrent.CountDownLatch;

/**
 * The message queue of a worker thread, known before the thread runs: setup, called on the worker
 * thread once its Looper is prepared, makes the handler; getHandler and post wait for it.
 */
public final class MessageLooper {
    private final CountDownLatch ready = new CountDownLatch(1);
    private volatile Handler handler;

    public void setup() {
        handler = new Handler();
        ready.countDown();
    }

    public Handler getHandler() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    public boolean post(Runnable runnable) {
        Handler h = getHandler();
        return h != null && h.post(runnable);
    }
}
