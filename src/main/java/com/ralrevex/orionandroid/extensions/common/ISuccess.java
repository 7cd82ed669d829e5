package com.ralrevex.orionandroid.extensions.common;

/**
 * Told the result of a call that succeeded. It is xcore's callable ISuccess under the app's name,
 * so the app's callbacks can be handed to xcore's Core as they are.
 */
public interface ISuccess<T> extends by.istin.android.xcore.callable.ISuccess<T> {

    @Override
    void success(T data);
}
