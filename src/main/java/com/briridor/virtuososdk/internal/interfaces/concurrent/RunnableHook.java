package com.briridor.virtuososdk.internal.interfaces.concurrent;

/**
 * A hook that an executor hands to the tasks that ask for one.
 */
public interface RunnableHook {

    /** A task that can take the executor's hook. */
    interface Hookable {
        boolean requiresHook();

        void setRunnableHook(RunnableHook hook);
    }
}
