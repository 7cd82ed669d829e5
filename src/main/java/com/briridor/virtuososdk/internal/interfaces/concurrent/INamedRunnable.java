/*
 * A Runnable that reports a name; its type parameter T is used by no member.
 */
package com.briridor.virtuososdk.internal.interfaces.concurrent;

public interface INamedRunnable<T> extends Runnable {
    String Name();
}
