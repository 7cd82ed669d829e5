/*
 * Lets a task give its own identifier and a list of the tasks it depends on, using the same type D
 * for both.
 */
package com.briridor.virtuososdk.internal.interfaces.concurrent;

public interface IDependancyRunnable<D> {
    D TaskIdentifier();
    java.util.List<D> TaskDependancies();
}
