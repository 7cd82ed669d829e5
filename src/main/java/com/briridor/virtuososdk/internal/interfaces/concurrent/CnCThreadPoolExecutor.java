/*
 * Extends ThreadPoolExecutor with a rejection handler that retries after a pause, debug logging
 * around each task, and an optional Hook. When a hook is set, submit asks it whether to accept a
 * task, hands it to tasks that ask for one, and reports the resulting future. beforeExecute and
 * afterExecute forward to the hook on the worker thread. Tasks passed to execute directly skip the
 * submit checks but still reach the before and after callbacks.
 */
package com.briridor.virtuososdk.internal.interfaces.concurrent;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CnCThreadPoolExecutor extends ThreadPoolExecutor {

    public interface Hook extends RunnableHook {
        public boolean allowExecution(Runnable r);
        public boolean shouldSubmit(Runnable r);
        public void onSubmitted(Runnable r, Future<?> f);
        public void onBeforeExecute(Thread t, Runnable r);
        public void onAfterExecute(Runnable r, Throwable t);
    }

    /**
     * Read on submitting and worker threads; null means no hook, and submit goes ahead for every
     * task.
     */
    Hook hook;

    /**
     * Runs on the thread that called execute or submit. After shutdown the task is dropped
     * silently. Otherwise the caller sleeps 500 ms and resubmits, and a fresh rejection repeats
     * the cycle. An interrupt during the sleep ends the retry: the interrupt flag is restored
     * and the task is rejected.
     */
    static final class RetryRejectionHandler implements RejectedExecutionHandler {
        @Override
        public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            if (executor.isShutdown() || executor.isTerminating())
                return;
            CnCLogger.Log.dev("CnCThreadPoolExecutor.Rejection Rejected Execution for " + r.toString() + " waiting a moment");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new RejectedExecutionException("Interrupted while waiting to retry " + r.toString(), e);
            }
            CnCLogger.Log.dev("CnCThreadPoolExecutor.Rejection Retrying rejected Execution for " + r.toString()+".");
            // Calls back into execute, so a further rejection re-enters this handler on the same
            // stack, one nested call per retry.
            executor.execute(r);
        }
    }

    public CnCThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> queue) {
        // The caller's queue decides when rejections happen: a bounded queue that is full while
        // maximumPoolSize threads are busy sends new tasks to the retry handler.
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, queue, new CnCThreadFactory("cncfactorydefault"));
        setRejectedExecutionHandler(createRejectionHandler());
    }

    public CnCThreadPoolExecutor(int corePoolSize, int maximumPoolSize, ThreadFactory factory) {
        // With an unbounded queue the pool never grows past corePoolSize, and rejection only
        // happens after shutdown, where the handler drops the task.
        super(corePoolSize, maximumPoolSize, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
        setRejectedExecutionHandler(createRejectionHandler());
    }

    public CnCThreadPoolExecutor(int corePoolSize, int maximumPoolSize, ThreadFactory factory, BlockingQueue queue) {
        super(corePoolSize, maximumPoolSize, 60L, TimeUnit.SECONDS, queue , factory);
        setRejectedExecutionHandler(createRejectionHandler());
        // Core threads also expire after 60 idle seconds, so an idle pool can shrink to zero
        // threads.
        allowCoreThreadTimeOut(true);
    }

    public CnCThreadPoolExecutor(int corePoolSize, ThreadFactory factory ) {
        // Integer.MAX_VALUE has no effect with an unbounded queue, since extra threads start only
        // when the queue refuses a task; this constructor also installs the handler directly
        // rather than through createRejectionHandler.
        super(corePoolSize, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), factory);
        setRejectedExecutionHandler(new RetryRejectionHandler());
    }

    protected RejectedExecutionHandler createRejectionHandler() {
        return new RetryRejectionHandler();
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        CnCLogger.Log.dev("CnCThreadPoolExecutor Ended Execution");
        // For a task given to submit, r is the FutureTask wrapping it and t is null, because
        // FutureTask keeps the exception for Future.get; the name logs and the error log below
        // therefore fire only for tasks given to execute.
        if (hook != null)
            hook.onAfterExecute(r,t);
        super.afterExecute(r,t);
        if (r instanceof INamedRunnable) {
            CnCLogger.Log.dev("CnCThreadPoolExecutor Finished Execution for " + ((INamedRunnable) r).Name());
        }
        if (t != null) {
            if (r instanceof INamedRunnable) {
                CnCLogger.Log.dev("CnCThreadPoolExecutor Finished Execution for " + ((INamedRunnable) r).Name());
            }
            CnCLogger.Log.e("CnCThreadPoolExecutor Execution Finished with Error ",t);
        }
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        CnCLogger.Log.dev("CnCThreadPoolExecutor Starting Execution");
        if (hook!= null)
            hook.onBeforeExecute(t,r);
        if (r instanceof INamedRunnable) {
            CnCLogger.Log.dev("CnCThreadPoolExecutor Starting Execution for " + ((INamedRunnable) r).Name());
        }
        super.beforeExecute(t, r);
    }

    public <T> RunnableFuture<T> createReplacementTask(FutureTask<T> originalTask, Runnable r) {
        return null;
    }

    @Override
    public long getTaskCount() {
        return super.getTaskCount();
    }

    @Override
    public void purge() {
        super.purge();
    }

    @Override
    public boolean remove(Runnable task) {
        return super.remove(task);
    }

    public void setHook(Hook aHook) {
        hook = aHook;
    }

    @Override
    public Future<?> submit(Runnable task) {
        // Returns null instead of a future when the hook turns the task down, so callers must
        // check for null.
        if (hook != null) {
            if (!hook.shouldSubmit(task))
                return null;
        }
        // Check if the runnable requires run hooks and provide them.
        // This not the same as a submit hook which is really only for
        // whether the task should be submited or not.
        if (hook != null && task instanceof RunnableHook.Hookable) {
            RunnableHook.Hookable runnableHookTask = (RunnableHook.Hookable)task;
            if (runnableHookTask.requiresHook())
                runnableHookTask.setRunnableHook(hook);
        }

        // super.submit wraps the task in a FutureTask and calls execute, so the rejection handler
        // may sleep and retry here before onSubmitted runs.
        Future<?> submitted = super.submit(task);
        if (hook != null)
            hook.onSubmitted(task, submitted);

        return submitted;
    }
}
