package com.ixnotec.dragon.toolkit.oem.api;

/**
 * A thread's message queue, as the toolkit posts to it; HandlerOem is the Android one.
 */
public interface OemHandler {
    boolean post(Runnable runnable);

    boolean postDelayed(Runnable runnable, long delayMs);

    /**
     * Runs the task at the head of the queue, before the work already posted.
     */
    boolean postAtFront(Runnable runnable);

    /**
     * Runs the task at once when called on this handler's thread, else posts it.
     */
    void runOnThread(Runnable runnable);

    boolean runNow(Runnable runnable);

    void cancel(Runnable runnable);
}
