package com.ixnotec.dragon.toolkit.oem.android;

import android.os.Handler;
import android.os.Looper;

import com.ixnotec.dragon.toolkit.oem.api.OemHandler;
import com.ixnotec.dragon.toolkit.oem.api.util.Preconditions;

/**
 * AndroidImpl for HandlerOem.
 *
 * @exclude
 */
public class HandlerOem implements OemHandler {

    private final Handler handler;

    /**
     * Constructor which takes no argument.  It uses the current thread's Looper.
     */
    public HandlerOem() {
        this(false);
    }

    /**
     * Constructor which takes the native Handler object defined per platform.
     */
    public HandlerOem(Object nativeHandler) {
        Preconditions.checkArgument(nativeHandler, nativeHandler instanceof Handler,
                "HandlerOem is expecting android.os.Handler in constructor");
        this.handler = (Handler) nativeHandler;
    }

    /**
     * Constructor which uses either the main Looper or the current thread's Looper.
     *
     * @param mustBeMainLooper True if this handler must run on the main Looper.
     *                         This will make Runnables run on the main thread.
     *                         False, otherwise.
     */
    public HandlerOem(boolean mustBeMainLooper) {
        if (mustBeMainLooper) {
            handler = new Handler(Looper.getMainLooper());
        } else {
            handler = new Handler();
        }
    }

    @Override
    public boolean post(Runnable runnable) {
        return handler != null ? handler.post(runnable) : false;
    }

    @Override
    public boolean postDelayed(Runnable runnable, long delayMs) {
        return handler != null ? handler.postDelayed(runnable, delayMs) : false;
    }

    @Override
    public boolean postAtFront(Runnable runnable) {
        return handler != null ? handler.postAtFrontOfQueue(runnable) : false;
    }

    @Override
    public void runOnThread(Runnable runnable) {
        if (handler != null && handler.getLooper() == Looper.myLooper()) {
            runnable.run();
        } else {
            post(runnable);
        }
    }

    @Override
    public boolean runNow(Runnable r) {
        r.run();
        return false;
    }

    @Override
    public void cancel(Runnable r) {
        if (handler != null) {
            handler.removeCallbacks(r);
        }
    }
}
