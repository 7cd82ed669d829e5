/*
 * A Runnable that carries a priority and a second ordering value, and that can compare itself with
 * another task and compare two tasks. OrderedBlockingDeque orders such tasks through
 * CnCPrioritizedExecutor.PriorityComparer.
 */
package com.briridor.virtuososdk.internal.interfaces.concurrent;

public interface IPrioritizedRunnable<E> extends Runnable, Comparable<IPrioritizedRunnable<E>>, java.util.Comparator<IPrioritizedRunnable<E>> {
    int priority();
    /**
     * OrderedBlockingDeque gives a task that is not prioritized 0 here as well as priority 0.
     */
    int unEqualizer();
}
