/*
 * Keeps an active-profile listener registered while the executable has subscribers, so that a
 * change or deletion of the active profile runs execute again. The listener is added when the
 * subscriber list goes from empty to non-empty. It is removed when the last subscriber leaves or
 * when all subscribers are dropped at once. A reload runs execute on a pooled thread and pushes
 * either the result or the throwable to whoever is subscribed at that moment.
 */
package com.ralrevex.orionandroid.viewmodel.continuewatching.virtual;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder;
import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IVirtualProfilesModel;
import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.viewmodel.base.BaseObserverExecutable;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.EmptyActiveProfileUpdatedListener;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * An observing executable of the active profile's data: besides its URIs, a change or deletion of
 * the active profile runs it again for its subscribers, off the caller's thread.
 */
public abstract class BaseVPExecutable<T> extends BaseObserverExecutable<T> {

    /**
     * Koin resolves the holder only on the first getValue, so no lookup happens until the first
     * subscribe or unsubscribe.
     */
    private final Lazy<IActiveVirtualProfileHolder> activeProfileHolder = KoinJavaComponent.inject(IActiveVirtualProfileHolder.class);

    /**
     * One instance for the executable's whole life, so the listener that is unsubscribed is the
     * same one that was subscribed.
     */
    private final EmptyActiveProfileUpdatedListener profileListener = new EmptyActiveProfileUpdatedListener() {
        @Override
        public void onProfileChanged(IVirtualProfilesModel newProfile) {
            reload();
        }

        @Override
        public void onActiveProfileDeleted(IVirtualProfilesModel newProfile) {
            reload();
        }
    };

    private void reload() {
        // Each profile event submits its own task, so a slow execute does not hold up the profile
        // holder's notification.
        ICallBuilder.Impl.CACHED_THREAD_POOL.execute(new Runnable() {
            @Override
            public void run() {
                // Throwable, not just Exception, is caught so that any failure of execute reaches
                // subscribers as an error.
                try {
                    sendResultToSubscribers(execute());
                } catch (Throwable e) {
                    sendErrorToSubscribers(e);
                }
            }
        });
    }

    @Override
    public void subscribe(@NonNull IUpdate<T> subscriber) {
        // the first subscriber registers the listener
        if (getSubscribers().isEmpty()) {
            // The emptiness check must run before super.subscribe adds the subscriber, because
            // afterwards the list is never empty.
            activeProfileHolder.getValue().subscribe(profileListener);
        }
        super.subscribe(subscriber);
    }

    @Override
    public void unsubscribe(@NonNull IUpdate<T> subscriber) {
        // The subscriber is removed first so that the check below sees the list without it.
        super.unsubscribe(subscriber);
        if (getSubscribers().isEmpty()) {
            activeProfileHolder.getValue().unsubscribe(profileListener);
        }
    }

    @Override
    public void unsubscribeAll() {
        super.unsubscribeAll();
        // The listener is unsubscribed whether or not it is currently registered.
        activeProfileHolder.getValue().unsubscribe(profileListener);
    }
}
