/*
 * Dispatches a title-card details load to a type-specific executable. While subscribers remain, it
 * reloads and pushes a new model each time a LOGIN_STATUS_CHANGED local broadcast arrives.
 * subscribe registers the receiver and replaces the executor if it was shut down; the last
 * unsubscribe unregisters the receiver and shuts the executor down. Reloads run one at a time on
 * that single-thread executor, not on the thread delivering the broadcast.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.details;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TitleCardDetailsExecutable extends BaseExecutable<ITitleCardDetailsModel>{

    /**
     * Selects the delegate in execute; only the values 0, 1, 2, 3, 5, 6 and 7 are handled.
     */
    private final int type;

    private final DetailsParams params;

    /**
     * Replaced in subscribe after a shutdown, because a shut-down ExecutorService rejects new
     * tasks.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    public TitleCardDetailsExecutable(int type, DetailsParams params) {
        this.type = type;
        this.params = params;
    }

    @Override
    public ITitleCardDetailsModel execute() throws Exception {
        // Each call builds a fresh delegate, so nothing carries over between loads. The value 4,
        // and any other unlisted value, throws UnsupportedOperationException.
        switch (type) {
            case 0:
                return new ListingDetailsExecutable(params).execute();
            case 1:
                return new MediaItemDetailsExecutable(params).execute();
            case 2:
                return new MediaGroupDetailsExecutable(params).execute();
            case 3:
                // Unlike the other branches, this delegate receives only the id, not the whole
                // params.
                return new ListingDetailsByStationIdExecutable(params.getId()).execute();
            case 5:
                return new RecordingDetailsByRecordingIdExecutable(params).execute();
            case 6:
                return new NdvrDetailsByListingIdExecutable(params).execute();
            case 7:
                return new ListingDetailsByScCridImiExecutable(params).execute();
            default:
                throw new UnsupportedOperationException("Unknown titlecard type");
        }
    }

    @Override
    public void subscribe(@NonNull IUpdate<ITitleCardDetailsModel> subscriber) {
        super.subscribe(subscriber);
        // Gives returning subscribers a working executor after the previous last subscriber shut
        // it down.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ContextHolder.get());
        // The receiver is registered again on every subscribe call.
        localBroadcastManager.registerReceiver(receiver, new IntentFilter("LOGIN_STATUS_CHANGED"));
    }

    @Override
    public void unsubscribe(@NonNull IUpdate<ITitleCardDetailsModel> subscriber) {
        super.unsubscribe(subscriber);

        // Teardown happens only once no subscribers remain; earlier unsubscribes leave the
        // receiver and executor running.
        if (getSubscribers().isEmpty()) {
            LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(ContextHolder.get());
            localBroadcastManager.unregisterReceiver(receiver);
            executor.shutdown();
        }
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast arriving after shutdown is dropped, since submitting to a shut-down
            // executor would throw RejectedExecutionException.
            if (executor.isShutdown()) {
                return;
            }
            executor
                    .execute(new Runnable() {
                                 @Override
                                 public void run() {
                                     // A failed reload is swallowed, so subscribers keep the last
                                     // model they were sent.
                                     try {
                                         ITitleCardDetailsModel model = execute();
                                         sendResultToSubscribers(model);
                                     } catch (Exception ignored) {
                                     }
                                 }
                             }
                    );
        }
    };

}
