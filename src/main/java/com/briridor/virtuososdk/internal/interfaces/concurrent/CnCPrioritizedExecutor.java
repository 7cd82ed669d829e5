package com.briridor.virtuososdk.internal.interfaces.concurrent;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;

/**
 * Prioritized CnCThreadPoolExecutor.
 */	
public class CnCPrioritizedExecutor extends CnCThreadPoolExecutor{

	/**
	 * @param corePoolSize the current core pool size to maintain
	 * @param maximumPoolSize the maximum size allowed to be generated
	 * @param factory The tasks thread factory
	 */
	public <E> CnCPrioritizedExecutor(int corePoolSize, int maximumPoolSize, ThreadFactory factory) {
		// Defaults to an ordered queue, since execution order relies on the IPrioritizedRunnable
		// comparison.
		this(corePoolSize, maximumPoolSize, factory, new OrderedBlockingDeque<IPrioritizedRunnable<E>>());
	}

	/**
	 * @param corePoolSize the current core pool size to maintain
	 * @param maximumPoolSize the maximum size of the executor pool
	 * @param factory The default thread factory which to provision threads
	 * @param workQueue the queue of runnables to execute. This should be ordered
	 * as the execution order is always dependant upon the IPrioritizedRunnable interface
	 */
	public <E> CnCPrioritizedExecutor(int corePoolSize, int maximumPoolSize, ThreadFactory factory, BlockingQueue<IPrioritizedRunnable<E>> workQueue) {
		super(corePoolSize, maximumPoolSize, factory, workQueue);
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.ThreadPoolExecutor#newTaskFor(java.lang.Runnable, java.lang.Object)
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		final RunnableFuture<T> ret;
		if (runnable instanceof IPrioritizedRunnable<?>) {
			IPrioritizedRunnable<?> prio = (IPrioritizedRunnable<?>) runnable;
			// The priority is read once here, and the task keeps that value even if the source
			// reports a different one later.
			ret = new PrioritizedFutureTask(prio.priority(), runnable, value);
		} else {
			// Runnables without a priority get priority 0.
			ret = new PrioritizedFutureTask(0, runnable, value);
		}
		return ret;
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.ThreadPoolExecutor#newTaskFor(java.util.concurrent.Callable)
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		final RunnableFuture<T> ret;
		if (callable instanceof IPrioritizedRunnable) {
			IPrioritizedRunnable<?> prio = (IPrioritizedRunnable<?>) callable;
			// As with runnables, the priority is captured at creation and never re-read.
			ret = new PrioritizedFutureTask(prio.priority(), callable);
		} else {
			// Callables without a priority get priority 0.
			ret = new PrioritizedFutureTask(0, callable);
		}
		return ret;
	}

	/**
	 * FutureTask carrying a fixed priority.
	 */
	@SuppressWarnings("rawtypes")
	static final class PrioritizedFutureTask<T> extends FutureTask<T> implements IPrioritizedRunnable {

		private final int priority;

		public PrioritizedFutureTask(int priority, Runnable runnable, T value) {
			super(runnable, value);
			this.priority = priority;
		}

		public PrioritizedFutureTask(int priority, Callable<T> callable) {
			super(callable);
			this.priority = priority;
		}

		/**
		 * Raw types: both arguments must implement IPrioritizedRunnable, or the cast throws
		 * ClassCastException.
		 */
		@Override
		public final int compare(Object lhs, Object rhs) {
			return PriorityComparer.compare((IPrioritizedRunnable) lhs, (IPrioritizedRunnable) rhs);
		}

		@Override
		public final int compareTo(Object another) {
			return PriorityComparer.compare(this, (IPrioritizedRunnable) another);
		}

		@Override
		public final int priority() {
			return priority;
		}

		/**
		 * Always 0, so tasks with equal priority compare equal and their relative order is left to
		 * the queue.
		 */
		@Override
		public final int unEqualizer() {
			return 0;
		}
	}

	@SuppressWarnings("rawtypes")
	public static abstract class PrioritizedRunnable implements IPrioritizedRunnable<PrioritizedRunnable> {

		private final int priority;

		/**
		 * The priority is fixed at construction and cannot change while queued.
		 */
		public PrioritizedRunnable(int priority) {
			this.priority = priority;
		}

		@Override
		public int compare(IPrioritizedRunnable lhs, IPrioritizedRunnable rhs) {
			return PriorityComparer.compare(lhs, rhs);
		}

		@Override
		public int compareTo(IPrioritizedRunnable another) {
			return PriorityComparer.compare(this, another);
		}

		@Override
		public int priority() {
			return priority;
		}
	}

	/**
	 * Orders higher priorities first, then by unEqualizer; the result is clamped to -1, 0 or 1.
	 */
	@SuppressWarnings("rawtypes")
	public static class PriorityComparer {

		public static int compare(IPrioritizedRunnable lhs, IPrioritizedRunnable rhs) {
			// Negative when lhs has the higher priority, so lhs sorts first. For example, lhs 5
			// and rhs 3 give -2, which is clamped to -1.
			int result = rhs.priority() - lhs.priority();
			if (result == 0) {
				// On equal priority, the larger unEqualizer sorts first.
				result = rhs.unEqualizer() - lhs.unEqualizer();
			}
			if (result > 0) {
				result = 1;
			} else if (result < 0) {
				result = -1;
			}
			return result;
		}
	}
}
