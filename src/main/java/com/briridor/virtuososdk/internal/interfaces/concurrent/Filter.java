/*
 * Declares one untyped transform from an object to an object, so callers must cast the result.
 */
package com.briridor.virtuososdk.internal.interfaces.concurrent;

public interface Filter {
    Object apply(Object obj);
}
