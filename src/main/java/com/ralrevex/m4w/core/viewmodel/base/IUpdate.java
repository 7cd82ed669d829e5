package com.ralrevex.m4w.core.viewmodel.base;

/**
 * Receives the outcome of an enqueued ICall on the main thread: onResult with the value, or
 * onError with what the request threw. It is the m4w-wide update, so an IUpdate can be handed to
 * the DI module's managers too.
 */
public interface IUpdate<T> extends com.ralrevex.m4w.coredi.tools.IUpdate<T> {
}
