/*
 * Makes non-daemon threads with a fixed priority and readable names, placed in the security
 * manager's thread group if one is installed, else in the creating thread's group.
 */
package com.briridor.virtuososdk.internal.interfaces.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class CnCThreadFactory implements ThreadFactory{

    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;
    private final int priority;

    public CnCThreadFactory(String name) {
        this(name, Thread.NORM_PRIORITY);
    }

    public CnCThreadFactory(String name, int priority) {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        // poolNumber is static, so each factory takes the next number across the class: the first
        // factory built with "io" names its threads pool-1-io-1, pool-1-io-2 and so on.
        namePrefix = "pool-" +
                poolNumber.getAndIncrement() +
                "-" + name + "-";

        this.priority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread t = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0);
        if (t.isDaemon())
            t.setDaemon(false);
        if (t.getPriority() != priority)
            t.setPriority(priority);
        return t;
    }
}
