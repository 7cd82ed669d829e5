/*
 * Keeps the subscriber set for an executable and pushes a result or error to its subscribers,
 * while subclasses supply execute(). The set is a synchronized HashSet, so subscribing the same
 * instance twice keeps one entry, and that instance is notified once.
 */
package com.ralrevex.orionandroid.executors;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public abstract class BaseExecutable<Model> implements IExecutable<Model> {

    private final String TAG = getClass().getSimpleName();

    @NonNull
    private final Set<IUpdate<Model>> subscriptions = Collections.synchronizedSet(new HashSet<IUpdate<Model>>());

    /**
     * Returns the live set; callers such as ExecutableCall copy it before notifying.
     */
    @NonNull
    @Override
    public Set<IUpdate<Model>> getSubscribers() {
        return subscriptions;
    }

    /**
     * Iterates over a copy, so a subscriber may unsubscribe itself during its callback without
     * changing the set being walked. sendResultToSubscribers does the same.
     */
    public void sendErrorToSubscribers(Throwable e) {
        for (IUpdate<Model> update : new ArrayList<>(subscriptions)) {
            update.onError(e);
        }
    }

    public void sendResultToSubscribers(Model model) {
        for (IUpdate<Model> update : new ArrayList<>(subscriptions)) {
            update.onResult(model);
        }
    }

    @Override
    public void subscribe(@NonNull IUpdate<Model> subscription) {
        subscriptions.add(subscription);
        new StringBuilder().append("subscribe ").append(subscriptions.size());

    }

    @Override
    public void unsubscribe(@NonNull IUpdate<Model> subscription) {
        subscriptions.remove(subscription);
        new StringBuilder().append("unsubscribe ").append(subscriptions.size());

    }

    @Override
    public void unsubscribeAll() {
        new StringBuilder().append("unsubscribeAll ").append(subscriptions.size());
        subscriptions.clear();
    }

}
