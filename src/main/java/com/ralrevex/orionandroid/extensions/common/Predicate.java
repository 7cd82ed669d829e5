package com.ralrevex.orionandroid.extensions.common;

/**
 * Tells whether a value is wanted.
 */
public interface Predicate<T> {

    boolean apply(T value);
}
