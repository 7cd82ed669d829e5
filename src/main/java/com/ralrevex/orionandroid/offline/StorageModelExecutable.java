/*
 * Produces a snapshot of total memory, available memory and memory used by downloads, all read
 * from the offline restriction manager. While anyone is subscribed, each computation schedules
 * another one 30 seconds later on the main looper. That scheduled run then recomputes on a
 * background pool and pushes the result to subscribers. Engine updates arrive through the inner
 * observer, which cancels the pending timer and recomputes at once. The observer is attached on
 * every subscribe call. It is detached when the last subscriber leaves or when all subscribers are
 * removed.
 */
package com.ralrevex.orionandroid.offline;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.offline.interfaces.IStorageModel;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.TimeUnit;

final class StorageModelExecutable extends BaseExecutable {

    private final IOfflineManager offlineManager = IOfflineManager.Impl.get();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final StorageUpdateObserver updateObserver = new StorageUpdateObserver(this);

    /**
     * Passing null removes every pending runnable on this private handler. Only
     * computeStorageModel posts to it, so at most one refresh stays queued.
     */
    private void clearPendingCallbacks() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The computation runs on the shared cached pool, off the main thread. Nothing is computed if
     * no subscriber remains. Any exception is delivered to subscribers as an error rather than
     * thrown.
     */
    final void notifySubscribersAsync() {
        ICallBuilder.Impl.CACHED_THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (!getSubscribers().isEmpty()) {
                        sendResultToSubscribers(computeStorageModel());
                    }
                } catch (Exception e) {
                    sendErrorToSubscribers(e);
                }
            }
        });
    }

    public final IStorageModel computeStorageModel() throws Exception {
        // While anyone is subscribed, schedule the next refresh in 30 seconds.
        if (!getSubscribers().isEmpty()) {
            // Clearing first stops repeated computations from stacking several timers, so each
            // computation restarts the 30-second countdown.
            clearPendingCallbacks();
            mainHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    notifySubscribersAsync();
                }
            }, SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(30));
        }

        IOfflineRestrictionManager manager = offlineManager.getOfflineRestrictionManager();
        return StorageModel.builder()
                .setTotalMemory(manager.getTotalMemory())
                .setAvailableMemory(manager.getAvailableMemory())
                .setDownloadMemoryUsed(manager.getStorageUsed())
                .build();
    }

    @Override
    public final Object execute() throws Exception {
        return computeStorageModel();
    }

    @Override
    public final void subscribe(@NonNull IUpdate subscriber) {
        super.subscribe(subscriber);
        // The observer is registered again on every subscribe call, not only on the first one.
        offlineManager.subscribeEngineUpdate(updateObserver);
    }

    @Override
    public final void unsubscribe(@NonNull IUpdate subscriber) {
        super.unsubscribe(subscriber);
        // The engine observer stays attached until the last subscriber is gone.
        if (getSubscribers().isEmpty()) {
            offlineManager.unsubscribeEngineUpdate(updateObserver);
        }
    }

    @Override
    public final void unsubscribeAll() {
        super.unsubscribeAll();
        offlineManager.unsubscribeEngineUpdate(updateObserver);
    }

    final class StorageUpdateObserver implements Observer {
        StorageModelExecutable owner;

        StorageUpdateObserver(StorageModelExecutable owner) {
            this.owner = owner;
        }

        @Override
        public final void update(Observable observable, Object data) {
            // An engine change cancels the scheduled refresh and recomputes immediately. If
            // subscribers remain, that computation starts a new 30-second timer.
            owner.clearPendingCallbacks();
            owner.notifySubscribersAsync();
        }
    }
}
