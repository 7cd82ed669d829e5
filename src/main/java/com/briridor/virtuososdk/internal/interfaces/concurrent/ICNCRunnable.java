/*
 * A Runnable subtype that adds no methods, so it serves only to tag tasks by type.
 */
package com.briridor.virtuososdk.internal.interfaces.concurrent;

public interface ICNCRunnable extends Runnable {
}
