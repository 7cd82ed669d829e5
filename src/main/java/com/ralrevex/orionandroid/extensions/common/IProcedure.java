package com.ralrevex.orionandroid.extensions.common;

/**
 * Does something with a value and gives nothing back.
 */
public interface IProcedure<T> {

    void apply(T value);
}
