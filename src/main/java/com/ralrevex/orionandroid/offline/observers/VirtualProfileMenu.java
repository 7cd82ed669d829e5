/*
 * Base for observers that wait for one backplane request type and report success through an
 * optional callback. requestComplete ignores other request types. A matching result is posted to
 * the handler, which reports it, removes this observer from Virtuoso and drops other pending
 * handler work.
 */
package com.ralrevex.orionandroid.offline.observers;

import android.os.Handler;

import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.briridor.virtuososdk.client.Observers;
import com.briridor.virtuososdk.client.Virtuoso;

abstract class VirtualProfileMenu implements Observers.IBackplaneObserver {

    final Virtuoso virtuoso;

    private final ISuccess<Boolean> callback;

    final Handler handler;

    VirtualProfileMenu(Virtuoso virtuoso, ISuccess<Boolean> callback) {
        this.callback = callback;
        // The no-argument Handler binds to the looper of the constructing thread, so results
        // arrive on that thread.
        this.handler = new Handler();
        this.virtuoso = virtuoso;
    }

    protected abstract int getRequestType();

    final void clearPendingCallbacks() {
        // A null token removes every pending callback and message, including any that subclasses
        // posted through handler.
        handler.removeCallbacksAndMessages(null);
    }

    final void handleRequestResult(int result) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                // a result code of 0 means the request succeeded
                onResult(result == 0);
                unregisterObserver();
                clearPendingCallbacks();
            }
        });
    }

    final void onResult(Boolean result) {
        if (callback != null) {
            callback.success(result);
        }
    }

    @Override
    public void requestComplete(int requestType, int result) {
        if (requestType == getRequestType()) {
            handleRequestResult(result);
        }
    }

    final void unregisterObserver() {
        virtuoso.removeObserver(this);
    }
}
