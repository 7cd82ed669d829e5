/*
 * Extends ReentrantLock so that every condition it makes is a PredicateCondition. A
 * PredicateCondition wraps a plain condition of this lock with an optional predicate and an
 * optional finalizer. A waiter calls awaitUntil and sleeps until the predicate accepts the
 * expected value. A signaller calls signalAwaitableConditon, which runs the finalizer on its own
 * thread and then wakes one waiter. As with any lock condition, both sides must hold this lock
 * while they await or signal, and the newCondition overloads differ only in how the finalizer is
 * supplied.
 */
package com.briridor.virtuososdk.internal.interfaces.concurrent;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class CnCReentrantLock extends ReentrantLock {

    public interface PredicateCompletionFactory {
        PredicateFinalizer predicateFinalizer();
    }

    /**
     * Default factory for newCondition(Predicate): it yields no finalizer, so signalling such a
     * condition only wakes a waiter.
     */
    final static private PredicateCompletionFactory nullFactory =  new PredicateCompletionFactory() {
        @Override
        public final PredicateFinalizer predicateFinalizer() {
            return null;
        }
    };

    public interface Predicate<T> {
        boolean complete(T match);
    }

    public interface PredicateFinalizer {
        void finalizePredicate();
    }

    public interface AwaitableConditionSignaller {
        void signalAwaitableConditon();
    }

    public interface AwaitableCondition<T> extends AwaitableConditionSignaller, PredicateCompletionFactory, Condition  {

        void awaitUntil(T expected) throws InterruptedException;

        void awaitUntil(Predicate<T> txPredicate, T expected) throws InterruptedException;

        void signal(PredicateFinalizer finalizer);

        // Completes the signalling, this should always finalize any pending pred, if applicable
        @Override
        void signalAwaitableConditon();
    }

    /**
     * Non-static, so each instance belongs to the lock that made it; every Condition method goes
     * straight to the wrapped condition except await, which goes through the predicate.
     */
    final class PredicateCondition<T> implements AwaitableCondition<T> {

        private final Condition condition;
        private final Predicate<T> predicate;
        private final PredicateFinalizer finalizer;

        PredicateCondition(final Condition aCondition, final Predicate<T> aPredicate, final PredicateFinalizer predFinalizer) {
            condition = aCondition;
            predicate = aPredicate;
            finalizer = predFinalizer;
        }

        @Override
        public final void awaitUntil(T expected) throws InterruptedException {
            awaitUntil(predicate, expected);
        }

        @Override
        public final void awaitUntil(Predicate<T> txPredicate, T expected) throws InterruptedException {
            // Rechecks after every wake, so spurious wakeups are absorbed: if complete returns
            // false twice and then true, the thread awaits twice and returns without a third wait.
            while(txPredicate != null && txPredicate.complete(expected) == false ) {
                CnCLogger.Log.dev("Awaiting on predicate");
                condition.await();
            }

            // With no predicate there is nothing to recheck, so the thread awaits exactly once and
            // returns on the first wake, like a plain Condition.await.
            if (txPredicate == null) {
                CnCLogger.Log.dev("Awaiting on unknown predicate");
                condition.await();
            }
            else {
                CnCLogger.Log.dev("predicate released");
            }
        }

        @Override
        public final void await() throws InterruptedException {
            // Passes null as the expected value, so a predicate used here must accept null; with
            // no predicate this is a single plain await.
            awaitUntil(predicate, null);
        }

        @Override
        public final boolean await(long time, TimeUnit unit) throws InterruptedException {
            return condition.await(time, unit);
        }

        @Override
        public final long awaitNanos(long nanosTimeout) throws InterruptedException {
            return condition.awaitNanos(nanosTimeout);
        }

        @Override
        public final void awaitUninterruptibly() {
            condition.awaitUninterruptibly();
        }

        @Override
        public final boolean awaitUntil(Date deadline) throws InterruptedException {
            return condition.awaitUntil(deadline);
        }

        @Override
        public final PredicateFinalizer predicateFinalizer() {
            return null;
        }

        @Override
        public final void signal() {
            condition.signal();
        }

        @Override
        public final void signal(PredicateFinalizer finalizer) {
            // The finalizer runs on the signalling thread before the wake, while the lock is still
            // held, so its effect is in place when the waiter resumes and rechecks.
            if (finalizer != null) {
                CnCLogger.Log.dev("finalizing predicate");
                finalizer.finalizePredicate();
            }
            else {
                CnCLogger.Log.dev("no predicate to finalize");

            }
            signal();
        }

        @Override
        public final void signalAll() {
            condition.signalAll();
        }

        @Override
        public final void signalAwaitableConditon() {
            signal(finalizer);
        }
    }

    public AwaitableCondition newAwaitableCondition() {
        return newCondition(null);
    }

    /**
     * A null predicate gives a condition whose await waits once, as newCondition() does.
     */
    public AwaitableCondition newCondition(Predicate predicate) {
        return newCondition(predicate, nullFactory);
    }

    public AwaitableCondition newCondition(Predicate predicate, PredicateCompletionFactory factory) {
        // The factory is asked once, here; the finalizer it returns is fixed for the life of the
        // condition.
        return newCondition(predicate, factory.predicateFinalizer());
    }

    public AwaitableCondition newCondition(Predicate predicate, PredicateFinalizer predicateFinalizer) {
        return new PredicateCondition(super.newCondition(), predicate, predicateFinalizer);
    }

    public CnCReentrantLock() {
    }

    public CnCReentrantLock(boolean fair) {
        super(fair);
    }

    @Override
    public Condition newCondition() {
        return newCondition(null);
    }
}
