/*
 * Contract for a unit of work that produces a Model from execute() and keeps the IUpdate
 * subscribers told of the outcome.
 */
package com.ralrevex.orionandroid.executors;

import androidx.annotation.NonNull;

import java.util.Set;

public interface IExecutable<Model> {

    Model execute() throws Exception;

    @NonNull
    Set<IUpdate<Model>> getSubscribers();

    void subscribe(@NonNull IUpdate<Model> subscription);

    void unsubscribe(@NonNull IUpdate<Model> subscription);

    void unsubscribeAll();
}
