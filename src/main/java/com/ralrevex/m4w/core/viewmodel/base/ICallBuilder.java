/*
 * Turns an Executable into an ICall. Impl keeps the executable, and build() wraps it in a Call.
 * The Call runs it on the caller's thread for execute(), or on the shared cached pool for
 * enqueue(). An enqueued outcome is posted to the main looper, and the volatile canceled flag is
 * checked there just before the update is told, so cancel() from any thread can silence a report
 * that has not yet run. Every Call built from one Impl shares the same executable.
 */
package com.ralrevex.m4w.core.viewmodel.base;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Wraps an executable, the part that does the request, into an ICall.
 */
public interface ICallBuilder<T> {

    ICall<T> build();

    /**
     * The request behind a call: execute() does it on the calling thread.
     */
    interface Executable<T> {

        T execute() throws Exception;

        /**
         * Stops the request that execute() is running, if any.
         */
        void cancel();
    }

    final class Impl<T> implements ICallBuilder<T> {

        /**
         * The threads that enqueued calls run on, shared by every call of the module.
         */
        public static final ExecutorService CACHED_THREAD_POOL = Executors.newCachedThreadPool();

        private final Executable<T> executable;

        private Impl(Executable<T> executable) {
            this.executable = executable;
        }

        public static <T> ICallBuilder<T> newInstance(Executable<T> executable) {
            return new Impl<>(executable);
        }

        @Override
        public ICall<T> build() {
            return new Call<>(executable);
        }
    }

    final class Call<T> implements ICall<T> {

        /**
         * Bound to the main looper once for the class, so deliver() posts to the main thread
         * whichever pool thread ran the request.
         */
        private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

        private final Executable<T> executable;
        private volatile boolean canceled;

        Call(Executable<T> executable) {
            this.executable = executable;
        }

        @Override
        public T execute() throws Exception {
            // Runs on the caller's thread and ignores the canceled flag, so a call that was
            // already cancelled still runs its executable here.
            return executable.execute();
        }

        @Override
        public void enqueue(@Nullable final IUpdate<T> update) {
            Impl.CACHED_THREAD_POOL.execute(new Runnable() {
                @Override
                public void run() {
                    // Only Exception is caught below; an Error thrown by the executable leaves the
                    // pool task, and nothing is posted.
                    T result = null;
                    Exception error = null;
                    try {
                        result = executable.execute();
                    } catch (Exception e) {
                        error = e;
                    }
                    deliver(update, result, error);
                }
            });
        }

        private void deliver(@Nullable final IUpdate<T> update, final T result, final Exception error) {
            if (update == null) {
                return;
            }
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    // Read on the main thread just before reporting, so a cancel() that lands
                    // while the post is queued still silences it.
                    if (canceled) {
                        return;
                    }
                    if (error != null) {
                        update.onError(error);
                    } else {
                        update.onResult(result);
                    }
                }
            });
        }

        @Override
        public void cancel() {
            canceled = true;
            executable.cancel();
        }
    }
}
