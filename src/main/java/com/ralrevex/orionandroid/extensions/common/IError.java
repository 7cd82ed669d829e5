package com.ralrevex.orionandroid.extensions.common;

/**
 * Told the error of a call that failed.
 */
public interface IError<E extends Throwable> {

    void onError(E error);
}
