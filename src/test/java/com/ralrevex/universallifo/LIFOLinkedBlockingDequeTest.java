/*
 * Checks that a one-thread ThreadPoolExecutor whose queue is a LIFOLinkedBlockingDeque takes the
 * most recently queued task first once its thread is free.
 */
package com.ralrevex.universallifo;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.ArrayList;
import java.util.Collections;

public class LIFOLinkedBlockingDequeTest {

    @Test
    public void aBusyExecutorRunsTheNewestWaitingTaskFirst() throws Exception {
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                new LIFOLinkedBlockingDeque<Runnable>());
        CountDownLatch release = new CountDownLatch(1);
        List<Integer> order = Collections.synchronizedList(new ArrayList<>());
        // This task holds the only thread on the latch, so the next three tasks go into the queue
        // instead of running.
        executor.execute(() -> {
            try {
                release.await();
            } catch (InterruptedException ignored) {
            }
        });
        for (int i = 1; i <= 3; i++) {
            final int task = i;
            executor.execute(() -> order.add(task));
        }
        release.countDown();
        executor.shutdown();
        // shutdown still lets the queued tasks run, and the wait lets them all finish before the
        // order is checked. Tasks queued as 1, 2, 3 must run as 3, 2, 1.
        executor.awaitTermination(5, TimeUnit.SECONDS);
        assertEquals(java.util.Arrays.asList(3, 2, 1), order);
    }
}
