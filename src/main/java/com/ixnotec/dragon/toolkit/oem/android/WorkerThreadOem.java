package com.ixnotec.dragon.toolkit.oem.android;

import android.os.Looper;

import com.ixnotec.dragon.toolkit.oem.api.OemHandler;
import com.ixnotec.dragon.toolkit.oem.api.WorkerThread;
import com.ixnotec.dragon.toolkit.oem.api.util.Preconditions;
import com.ixnotec.dragon.toolkit.util.common.MessageLooper;

/**
 * AndroidImpl implementation for WorkerThreadOem.
 *
 * @exclude
 */
public class WorkerThreadOem implements WorkerThread {

    private final MessageLooper looper;
    private final Thread thread;

    /**
     * Default constructor which will create this thread with a default thread name.
     */
    public WorkerThreadOem() {
        this("com.ixnotec.dragon.toolkit.util.WorkerThread");
    }

    /**
     * Constructor which takes the thread name for to be created.
     *
     * @param name Thread name.
     */
    public WorkerThreadOem(String name) {
        Preconditions.checkNotNull("threadName", name);

        this.looper = new MessageLooper();
        this.thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Looper.prepare();
                looper.setup();
                Looper.loop();
            }
        }, name);
    }

    @Override
    public void start() {
        this.thread.start();
    }

    @Override
    public void stop() {
        this.looper.post(new Runnable() {
            @Override
            public void run() {
                Looper.myLooper().quit();
            }
        });
    }

    @Override
    public OemHandler getHandler() {
        return new HandlerOem(this.looper.getHandler());
    }

    @Override
    public Thread getThread() {
        return this.thread;
    }

}
