package com.ralrevex.orionandroid.extensions.common;

/**
 * Told the result of a call that succeeded.
 */
public interface ISuccess<T> {

    void success(T data);
}
