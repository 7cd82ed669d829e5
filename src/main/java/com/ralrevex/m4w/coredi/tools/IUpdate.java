package com.ralrevex.m4w.coredi.tools;

/**
 * Receives the outcome of an asynchronous request on the main thread: either a result or an error.
 */
public interface IUpdate<T> {

    void onResult(T result);

    void onError(Exception exception);
}
