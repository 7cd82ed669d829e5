package com.ralrevex.orionandroid.executors;

/**
 * A built call of an executable: runs it on its executor and hands the result to the subscribers.
 */
public interface ICall<Model> extends IExecutable<Model> {

    void enqueue();

    /**
     * Subscribes a wrapper that unsubscribes itself after the first result or error and forwards
     * it while the subscription is alive, then enqueues the call.
     */
    void enqueueAutoUnsubscribe(IAliveUpdate<Model> subscription);
}
