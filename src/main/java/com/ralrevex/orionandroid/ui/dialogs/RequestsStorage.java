/*
 * Holds failed work, grouped by ErrorType, until the user retries or dismisses the matching error
 * dialog. Two wrappers share the Restartable contract. RequestRetry reruns a DataSourceRequest on
 * a new thread and reports back to its listener on the main thread; CallRetry resubscribes and
 * re-enqueues an ICall. The put methods report whether they created the group for a type, which
 * callers use to show only one dialog per type. restartRequests and removeRequests both end by
 * dropping the group.
 */
package com.ralrevex.orionandroid.ui.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import by.istin.android.xcore.Core;
import by.istin.android.xcore.fragment.DataSourceExecuteHelper;
import by.istin.android.xcore.service.manager.DefaultRequestManager;
import by.istin.android.xcore.source.DataSourceRequest;

import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class RequestsStorage {

    /**
     * A synchronized map, yet each compound check-then-act also locks on it explicitly, so put,
     * restart and remove are atomic with respect to each other.
     */
    private final Map<ErrorDialogHelper.ErrorType, Set<Restartable>> requestsByType = Collections.synchronizedMap(new HashMap<ErrorDialogHelper.ErrorType, Set<Restartable>>());
    /**
     * Built on the main looper, so listener callbacks land on the UI thread whatever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    interface Restartable {
        void restart(final Context context);
    }

    /**
     * An inner rather than static class so it can reach mainHandler.
     */
    final class RequestRetry implements Restartable {

        final DataSourceExecuteHelper.IDataSourceListener listener;
        final DataSourceRequest request;

        public RequestRetry(final DataSourceRequest request,
                            final DataSourceExecuteHelper.IDataSourceListener listener) {
            this.request = request;
            this.listener = listener;
        }

        public void restart(final Context context) {
            // The blocking executeSync runs off the caller's thread; restartRequests holds the map
            // lock while calling restart, so this keeps the lock held only briefly.
            final Thread loaderTask = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // With a null listener the request still reruns, but nothing is told of
                        // progress, result or failure.
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.showProgress();
                                }
                            });
                        }

                        final Object o = Core.with(context)
                                .setProcessorKey(request.getProcessorKey())
                                .setDataSourceKey(request.getDataSourceKey())
                                .setDataSourceRequest(request).executeSync();
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    Bundle bundle = new Bundle();
                                    // Packs the raw result into a Bundle through
                                    // DefaultRequestManager before handing it to the listener.
                                    DefaultRequestManager.initResult(bundle, o);
                                    listener.onReceiverOnDone(bundle);
                                }
                            });
                        }
                    } catch (final Exception e) {
                        if (listener != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onError(e, request);
                                }
                            });
                        }
                    }
                }
            });
            loaderTask.start();
        }
    }

    final class CallRetry<Model> implements Restartable {
        private final ICall<Model> call;
        private final IUpdate<Model> update;

        public CallRetry(final ICall<Model> call, final IUpdate<Model> update) {
            this.call = call;
            this.update = update;
        }

        @Override
        public void restart(final Context context) {
            final IUpdate<Model> update = this.update;
            // The update is optional; without it the call is enqueued with no new subscriber.
            if (update != null) {
                call.subscribe(update);
            }
            call.enqueue();
        }
    }

    public final <Model> boolean putCallWithError(final ErrorDialogHelper.ErrorType errorType,
                                                  final ICall<Model> call,
                                                  final IUpdate<Model> update) {
        synchronized (requestsByType) {
            // The first failure of a type creates its group and returns true; later ones join the
            // group and return false. Neither wrapper overrides equals, so the same call added
            // twice is kept twice.
            if (!requestsByType.containsKey(errorType)) {
                final Set<Restartable> restartableItems = new HashSet<>();
                restartableItems.add(new CallRetry<>(call, update));
                requestsByType.put(errorType, restartableItems);
                return true;
            } else {
                final Set<Restartable> restartableItems = requestsByType.get(errorType);
                restartableItems.add(new CallRetry<>(call, update));
                return false;
            }
        }
    }

    public final boolean putRequestWithError(final DataSourceRequest request,
                                             final ErrorDialogHelper.ErrorType errorType,
                                             final DataSourceExecuteHelper.IDataSourceListener listener) {
        synchronized (requestsByType) {
            // Same first-versus-later rule as putCallWithError, wrapping the request together with
            // its listener.
            if (!requestsByType.containsKey(errorType)) {
                final Set<Restartable> restartableItems = new HashSet<>();
                restartableItems.add(new RequestRetry(request, listener));
                requestsByType.put(errorType, restartableItems);
                return true;
            } else {
                final Set<Restartable> restartableItems = requestsByType.get(errorType);
                restartableItems.add(new RequestRetry(request, listener));
                return false;
            }
        }
    }

    public final void removeRequests(final ErrorDialogHelper.ErrorType errorType) {
        synchronized (requestsByType) {
            // Drops the group without running it; a type with no group is a no-op.
            requestsByType.remove(errorType);
        }
    }

    public final void restartRequests(final ErrorDialogHelper.ErrorType errorType, final Context context) {
        synchronized (requestsByType) {
            final Set<Restartable> restartableItems = requestsByType.get(errorType);
            if (restartableItems != null) {
                // Restarts run while the lock is held; RequestRetry only starts a thread, and
                // CallRetry subscribes and enqueues.
                for (Restartable restartableItem : restartableItems) {
                    restartableItem.restart(context);
                }
            }
            // Because removal comes after the loop, the next failure of this type creates a fresh
            // group and returns true, which opens a new dialog.
            requestsByType.remove(errorType);
        }
    }
}
