/*
 * Wraps an IExecutable in calls that run it on a shared executor and deliver its result or error
 * to the executable's subscribers. Impl's factories pick the background pool, the high-priority
 * pool or a caller's executor. build() makes a fresh ExecutableCall each time, yet all calls built
 * from one executable share that executable's subscriber set, so each run notifies everyone
 * subscribed at that moment. enqueue hands the call to its executor, whose thread runs execute and
 * then the callbacks.
 */
package com.ralrevex.orionandroid.executors;

import androidx.annotation.NonNull;

import com.ralrevex.universallifo.LIFOLinkedBlockingDeque;

import java.util.ArrayList;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public interface ICallBuilder<Model> {

    ICall<Model> build();

    final class Impl {

        private static final int cpuCount = Runtime.getRuntime().availableProcessors();
        /**
         * Each pool has at least three threads: 2 cores give 3 and 8 cores give 8. Core and
         * maximum size are equal, so each pool stays fixed at that size.
         */
        private static final int poolSize = Math.max(cpuCount, 3);
        private static final ThreadPoolExecutor backgroundExecutor
                = new ThreadPoolExecutor(poolSize, poolSize, 0, TimeUnit.MILLISECONDS,
                new LIFOLinkedBlockingDeque<Runnable>());
        private static final ThreadPoolExecutor highPriorityExecutor
                = new ThreadPoolExecutor(poolSize, poolSize, 0, TimeUnit.MILLISECONDS,
                new LIFOLinkedBlockingDeque<Runnable>());

        public static final ExecutorService CACHED_THREAD_POOL = Executors.newCachedThreadPool();

        /**
         * force clear all queue, remove executables from the queue
         */
        public static void clearExecutorsQueue() {
            backgroundExecutor.getQueue().clear();
            highPriorityExecutor.getQueue().clear();
            // The instanceof check guards the cast, because the field's declared type is only
            // ExecutorService.
            if (CACHED_THREAD_POOL instanceof ThreadPoolExecutor) {
                ((ThreadPoolExecutor) CACHED_THREAD_POOL).getQueue().clear();
            }
        }

        public static <Model> ICallBuilder<Model> newInstance(IExecutable<Model> executable) {
            return newInstance(executable, backgroundExecutor);
        }

        public static <Model> ICallBuilder<Model> newInstance(final IExecutable<Model> executable, final Executor executor) {
            return new ICallBuilder<Model>() {
                @Override
                public ICall<Model> build() {
                    return new ExecutableCall<>(executable, executor);
                }
            };
        }

        public static <Model> ICallBuilder<Model> newInstanceHighPriorityExecutor(IExecutable<Model> executable) {
            return newInstance(executable, highPriorityExecutor);
        }

        final static class ExecutableCall<Model> implements ICall<Model>, Runnable {

            private final Executor executor;
            private final IExecutable<Model> executable;

            ExecutableCall(IExecutable<Model> executable, Executor executor) {
                this.executor = executor;
                this.executable = executable;
            }

            @Override
            public final void enqueue() {
                executor.execute(this);
            }

            @NonNull
            @Override
            public final Set<IUpdate<Model>> getSubscribers() {
                return executable.getSubscribers();
            }

            /**
             * Runs on an executor thread. A CallInterruptedException ends the run with no callback
             * at all. Any other Throwable, including one thrown from a subscriber's onResult, goes
             * to onError on every subscriber in the snapshot, so a subscriber can see onResult
             * followed by onError.
             */
            @Override
            public final void run() {
                try {
                    Model model = execute();
                    // The subscribers are copied before the loop so that callbacks such as the
                    // auto-unsubscribe wrapper can remove themselves mid-iteration.
                    for (IUpdate<Model> subscriber : new ArrayList<>(getSubscribers())) {
                        subscriber.onResult(model);
                    }
                } catch (CallInterruptedException ignore) {
                    //do nothing!
                } catch (Throwable e) {
                    for (IUpdate<Model> subscriber : new ArrayList<>(getSubscribers())) {
                        subscriber.onError(e);
                    }
                }
            }

            @Override
            public final void subscribe(@NonNull IUpdate<Model> subscription) {
                executable.subscribe(subscription);
            }

            @Override
            public final void unsubscribe(@NonNull IUpdate<Model> subscription) {
                executable.unsubscribe(subscription);
            }

            @Override
            public final void unsubscribeAll() {
                executable.unsubscribeAll();
            }

            @Override
            public final Model execute() throws Exception {
                return executable.execute();
            }

            @Override
            public final void enqueueAutoUnsubscribe(final IAliveUpdate<Model> subscription) {
                // On the first callback it receives, the wrapper removes itself and forwards only
                // if the target is still alive at that moment. Subscribing before enqueue means a
                // fast run cannot finish before the wrapper is registered.
                subscribe(new IUpdate<Model>() {
                    @Override
                    public final void onError(Throwable err) {
                        unsubscribe(this);
                        if (subscription.isAlive()) {
                            subscription.onError(err);
                        }
                    }

                    @Override
                    public final void onResult(Model entities) {
                        unsubscribe(this);
                        if (subscription.isAlive()) {
                            subscription.onResult(entities);
                        }
                    }
                });
                enqueue();
            }
        }
    }

}
