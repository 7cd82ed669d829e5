package com.briridor.virtuososdk.internal.interfaces.concurrent;

import java.util.concurrent.PriorityBlockingQueue;

/**
 * A blocking work queue that hands out prioritized tasks highest priority first (see
 * CnCPrioritizedExecutor.PriorityComparer); a task without a priority counts as priority 0.
 */
public class OrderedBlockingDeque<E> extends PriorityBlockingQueue<E> {

    @SuppressWarnings({"rawtypes", "unchecked"})
    public OrderedBlockingDeque() {
        super(11, (lhs, rhs) -> CnCPrioritizedExecutor.PriorityComparer.compare(prioritized(lhs), prioritized(rhs)));
    }

    @SuppressWarnings("rawtypes")
    private static IPrioritizedRunnable prioritized(Object o) {
        if (o instanceof IPrioritizedRunnable)
            return (IPrioritizedRunnable) o;
        return new CnCPrioritizedExecutor.PrioritizedRunnable(0) {
            @Override
            public int unEqualizer() {
                return 0;
            }

            @Override
            public void run() {
            }
        };
    }
}
