package com.ralrevex.orionandroid.extensions.common;

/**
 * notifyObservers takes no argument, so observers get no payload from it.
 */
public interface IActionObserver<T> {

    void addObserver(T action);

    void notifyObservers();

    void removeObserver(T action);
}
