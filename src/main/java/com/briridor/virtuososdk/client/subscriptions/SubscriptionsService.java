package com.briridor.virtuososdk.client.subscriptions;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.briridor.virtuososdk.client.IIdentifier;
import com.briridor.virtuososdk.subscriptions.ISubscriptionsService;

/**
 * Base of the app's subscriptions service, which the engine finds among the app's declared services and binds
 * before it queues an item of a subscribed feed. A subclass may replace or change the item in
 * {@link #willQueueIdentifier}.
 */
public abstract class SubscriptionsService extends Service {

    private final ISubscriptionsService.Stub binder = new ISubscriptionsService.Stub() {
        @Override
        public IIdentifier willQueueIdentifier(IIdentifier identifier) {
            return SubscriptionsService.this.willQueueIdentifier(identifier);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** The item to queue in place of the given one; the given one by default. */
    public IIdentifier willQueueIdentifier(IIdentifier identifier) {
        return identifier;
    }
}
