/*
 * Wraps each task built through newTaskFor in a DependantTask that carries an identifier, an
 * unmodifiable dependency list, an optional completion handler and a position taken from a shared
 * counter that counts down from Integer.MAX_VALUE. A DependantTask reports its position as its
 * priority, and PriorityComparer puts higher priorities first, so on a queue ordered by compareTo
 * earlier tasks come ahead of later ones. Ties are broken by task age in milliseconds. execute
 * first asks the parent's hook whether the command may run, and afterExecute calls the task's
 * completion handler once the task has finished.
 */
package com.briridor.virtuososdk.internal.interfaces.concurrent;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executor whose tasks carry an identifier and a list of dependancies.
 */
public class CnCDependancyExecutor extends CnCThreadPoolExecutor{

	/**
	 * Shared by both newTaskFor overloads; the first wrapped task gets Integer.MAX_VALUE, the next
	 * Integer.MAX_VALUE - 1, and so on.
	 */
	private final AtomicInteger positions = new AtomicInteger(Integer.MAX_VALUE);
	
	/**
	 * @param corePoolSize the size of the tasks core pool
	 * @param maximumPoolSize The maximum the pool can possibly grow
	 * @param factory The thread factory the pool uses to provision new threads
	 */
	public <D, IMPL> CnCDependancyExecutor(int corePoolSize, int maximumPoolSize, ThreadFactory factory) {
		// By default the work queue is an OrderedBlockingDeque, so the order of queued tasks comes
		// from their priority comparison.
		this(corePoolSize, maximumPoolSize, factory, new OrderedBlockingDeque<DependantRunnable<D, IMPL>>());
	}
	
	/**
	 * @param corePoolSize the size of the tasks core pool
	 * @param maximumPoolSize The maximum the pool can possibly grow
	 * @param factory The thread factory the pool uses to provision new threads
	 * @param workQueue The backing queue, unless there is a reason, this should just be an ordered queue
	 */
	public <D, IMPL> CnCDependancyExecutor(int corePoolSize, int maximumPoolSize, ThreadFactory factory, BlockingQueue<? extends DependantRunnable<D, IMPL>> workQueue) {
		super(corePoolSize, maximumPoolSize, factory, workQueue);
	}

	
	/**
	 * Restarts numbering; tasks made after a reset can share positions with tasks still queued,
	 * and those ties fall to unEqualizer.
	 */
	public void ResetPlacementTracker(){
		positions.set(Integer.MAX_VALUE);
	}
	
	/*
	 * Notifies the task's completion handler once the task has run.
	 */
	@Override
	protected void afterExecute(Runnable r, Throwable t) {
		super.afterExecute(r, t);
		// Runnables passed straight to execute do not go through newTaskFor, so they skip this
		// callback unless they are already DependantTasks.
		if (r instanceof DependantTask) {
			DependantTask task = (DependantTask) r;
			// Logs the runnable's Name() when it is an INamedRunnable; otherwise it logs the
			// string form of the runnable, or of the callable when the runnable is null.
			CnCLogger.Log.dev("Calling complete on %s with id of %s.", (task.runnable instanceof INamedRunnable) ? ((INamedRunnable) task.runnable).Name() : String.valueOf(task.runnable == null ? task.callable : task.runnable), task.TaskIdentifier());
			// The handler's result is the Throwable from ThreadPoolExecutor, which for
			// FutureTask-based tasks is normally null because FutureTask catches the task's own
			// exceptions.
			task.complete(task.runnable == null ? task.callable : task.runnable, t);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public <T> RunnableFuture<T> createReplacementTask(FutureTask<T> oldTask, Runnable r) {
		
		final RunnableFuture<T> ret;
		if(oldTask instanceof CnCDependancyExecutor.DependantTask){

			CnCDependancyExecutor.DependantTask<?, ?> dep = (DependantTask<?, ?>) oldTask;
				// Copies the position, the wrapped runnable or callable, the handler, the
				// identifier and the dependencies, so the replacement keeps the old task's place
				// in the ordering; the Runnable branch sets the result value to null.
				ret = (FutureTask<T>) (dep.runnable != null ? new DependantTask(dep.position, dep.runnable, dep.completeHandler, null, dep.identifier, dep.dependencies) : new DependantTask(dep.position, dep.Callable(), dep.completeHandler, dep.identifier, dep.dependencies.toArray()));
		}
		else{
			// Other tasks are wrapped anew and take a fresh position, so they sort after every
			// task that already has one.
			ret = newTaskFor(r, null);
		}
		return ret;
		
	}
	
	@Override
	public void execute(Runnable command) {
		
		// Regular interface checks are allowed through the hook if there is one.
		if(hook != null && !hook.allowExecution(command)){
			CnCLogger.Log.dev("CnCThreadPoolExecutor.Dependancy Execution rejected for  " + command.toString());
			getRejectedExecutionHandler().rejectedExecution(command, this);
			return;
		}
		super.execute(command);
	}

	/* (non-Javadoc)
	 * @see java.util.concurrent.ThreadPoolExecutor#newTaskFor(java.lang.Runnable, java.lang.Object)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected <T> RunnableFuture<T> newTaskFor(Runnable runnable, T value) {
		final RunnableFuture<T> ret;
		if (runnable instanceof DependantRunnable<?, ?>) {
			DependantRunnable<?, ?> dep = (DependantRunnable<?, ?>) runnable;
			// Uses the List-based DependantTask constructor, passing on the runnable's handler,
			// identifier and dependencies.
			ret = (RunnableFuture<T>) new DependantTask(nextPosition(), runnable, dep.completeHandler, value, dep.TaskIdentifier(), dep.TaskDependancies());
		} else {
			// Default behaviour is no dependancies, and no tracking.
			ret = new DependantTask<Object, T>(nextPosition(), runnable, null, value, -1, new int[0]);
		}
		return ret;
	}
	
	/* (non-Javadoc)
	 * @see java.util.concurrent.ThreadPoolExecutor#newTaskFor(java.util.concurrent.Callable)
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
		final RunnableFuture<T> ret;
		if (callable instanceof IDependancyRunnable<?>) {
			IDependancyRunnable<?> dep = (IDependancyRunnable<?>) callable;
			// No handler is passed here, so a callable never gets a completion callback, even one
			// that implements IDependancyRunnable.
			ret = (RunnableFuture<T>) new DependantTask(nextPosition(), callable, null, dep.TaskIdentifier(), dep.TaskDependancies());
		} else {
			// Default behaviour is no dependancies, and no tracking.
			ret = new DependantTask<Object, T>(nextPosition(), callable, null, -1, new int[0]);
		}
		return ret;
	}
	/**
	 * @return the next position, starting at Integer.MAX_VALUE and decrementing with each call
	 */
	public int nextPosition(){
		// Returns the current value and then decrements it, so each caller gets a distinct
		// position.
		return positions.getAndDecrement();
	}
	
	/**
	 * Callback invoked when a task has finished executing.
	 */
	public interface ITaskExecutionCompleteHandler{
		/**
		 * toExecute is the wrapped runnable or callable; result is whatever DependantTask.complete
		 * passes on.
		 */
		public <T, E>void onCompleted(T toExecute, E result);
	}
	
	/**
	 * The identifier / dependancy tracking runnable.
	 */
	public static abstract class DependantRunnable<D,IMPL> implements IDependancyRunnable<D>, INamedRunnable<IMPL>, IPrioritizedRunnable<DependantRunnable<D, IMPL>> {
		
		final int priority;
		final List<D> dependencies;
		final D identifier;
		final ITaskExecutionCompleteHandler completeHandler;
		
		@SuppressWarnings("unchecked")
		public DependantRunnable(int priority, ITaskExecutionCompleteHandler handler, D identifier, D... dependancies){
			this.priority = priority;
			// The varargs array becomes a read-only list; with no dependencies given it is empty.
			this.dependencies = Collections.unmodifiableList(Arrays.asList(dependancies));
			this.identifier = identifier;
			this.completeHandler = handler;
		}
		
		@SuppressWarnings("unchecked")
		public DependantRunnable( int priority, D identifier, D... dependancies){
			this(priority, null, identifier, dependancies);
		}
		
		public List<D> TaskDependancies() {
			return dependencies;
		}

		public D TaskIdentifier() {
			return identifier;
		}
		@Override
		public int compare(IPrioritizedRunnable<DependantRunnable<D, IMPL>> lhs, IPrioritizedRunnable<DependantRunnable<D, IMPL>> rhs) {
			// Higher priority sorts first; since unEqualizer is always 0 here, equal priorities
			// compare as 0.
			return CnCPrioritizedExecutor.PriorityComparer.compare(lhs, rhs);
		}
		@Override
		public int compareTo(IPrioritizedRunnable<DependantRunnable<D, IMPL>> another) {
			return CnCPrioritizedExecutor.PriorityComparer.compare(this, another);
		}
		@Override
		public int priority() {
			return priority;
		}
		@Override
		public String toString() {
			return "DependantRunnable={" +
					"_identifier=" + identifier +"," +
					"\r\n _dependancies=" + dependencies +"," +
					"\r\n _priority=" + priority +
					'}';
		}
		@Override
		public int unEqualizer() {
			return 0;
		}
	}
	
	/**
	 * The Underlying Futuretask implimentation
	 */
	public static class DependantTask<D,T> extends FutureTask<T> implements IDependancyRunnable<D>, IPrioritizedRunnable<DependantTask>{
		
		final List<D> dependencies;
		final D identifier;
		private Runnable runnable;
		private final Callable<T> callable;
		final ITaskExecutionCompleteHandler completeHandler;
		/**
		 * Creation time in milliseconds; unEqualizer turns it into an age for breaking ties.
		 */
		private final long createdAt;
		private final int position;
		
		public DependantTask(int position, Runnable runnable, ITaskExecutionCompleteHandler handler, T result, D identifier, D... dependancies ) {
			super(runnable, result);
			this.dependencies = Collections.unmodifiableList(Arrays.asList(dependancies));
			this.identifier = identifier;
			this.runnable = runnable;
			this.callable = null;
			this.createdAt = System.currentTimeMillis();
			this.position = position;
			this.completeHandler = handler;
		}
		/**
		 * This overload takes a ready List and is the one newTaskFor and the Runnable branch of
		 * createReplacementTask use.
		 */
		public DependantTask(int position, Runnable runnable, ITaskExecutionCompleteHandler handler, T result,  D identifier, List<D> dependancies ) {
			super(runnable, result);
			this.dependencies = Collections.unmodifiableList(dependancies);
			this.identifier = identifier;
			this.runnable = runnable;
			this.callable = null;
			this.createdAt = System.currentTimeMillis();
			this.position = position;
			this.completeHandler = handler;
		}

		/**
		 * A callable task keeps its runnable null, and complete() and afterExecute use that null
		 * to pick the callable instead.
		 */
		public DependantTask(int position, Callable<T> callable, ITaskExecutionCompleteHandler handler, D identifier, D... dependancies) {
			super(callable);
			this.dependencies = Collections.unmodifiableList(Arrays.asList(dependancies));
			this.identifier = identifier;
			
			this.runnable = null;
			this.callable = callable;
			this.createdAt = System.currentTimeMillis();
			this.position = position;
			this.completeHandler = handler;
		}
		
		public Callable<T> Callable(){
			return this.callable;
		}
		
		public Runnable Runnable(){
			return this.runnable;
		}
		
		public List<D> TaskDependancies() {
			return dependencies;
		}
		public D TaskIdentifier() {
			return this.identifier;
		}
		
		/**
		 * The original argument is ignored; the handler gets this task's own runnable, or its
		 * callable when the runnable is null.
		 */
		protected <E, R> void complete(E original, R result){
			CnCLogger.Log.dev("+complete");
			ITaskExecutionCompleteHandler handler = this.completeHandler;
			Object runner = (this.runnable == null)? this.callable:this.runnable;
			CnCLogger.Log.dev("+do callback T,R");
			
			if(handler != null){
				handler.onCompleted(runner, result);
			}
		}
		
		@Override
		public int compare(IPrioritizedRunnable<DependantTask> lhs, IPrioritizedRunnable<DependantTask> rhs) {
			return CnCPrioritizedExecutor.PriorityComparer.compare(lhs, rhs);
		}
		@Override
		public int compareTo(IPrioritizedRunnable<DependantTask> another) {
			return CnCPrioritizedExecutor.PriorityComparer.compare(this, another);
		}
		@Override
		public int priority() {
			// The position from nextPosition serves as the priority, so lower-numbered, later
			// tasks rank below earlier ones.
			return position;
		}
		
		@Override
		public String toString() {
			return "DependantTask{" +
					"_identifier=" + identifier +"," +
					" _dependancies=" + dependencies +"," +
					" runnable=" + runnable + "," +
					" _position=" + position +
					'}';
		}

		@Override
		public int unEqualizer() {
			
			// Age in milliseconds, cast to int. With equal positions, if the left task is 50 ms
			// old and the right one is 200 ms old, then 200 - 50 > 0 gives 1, and the older right
			// task sorts first.
			int val = (int) (System.currentTimeMillis() - createdAt);
			
			CnCLogger.Log.dev("CnCThreadPoolExecutor.DependantTask unEqualizer of " + ((INamedRunnable<?>) runnable).Name() + " = " + val);
			
			return val;
		}
	}
}
