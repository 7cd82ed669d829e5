package com.ralrevex.orionandroid.extensions.common;

/**
 * Maps a value to another.
 */
public interface IFunction<T, R> {

    R apply(T value);
}
