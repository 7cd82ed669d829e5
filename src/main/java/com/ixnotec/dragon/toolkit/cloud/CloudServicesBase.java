/*
 * Runs queued transactions one at a time in priority order, doing the queue work inside runnables
 * posted to mainThreadHandler. enqueue posts a runnable that gives the transaction a new handler
 * and its priority, inserts it into pendingTransactions, attaches a finish callback and then tries
 * to start the head of the queue. A start needs no current transaction, isReady() true and the
 * head's ready flag set; it takes the head, builds its task with createTask, calls
 * listener.onStarted and passes the task to taskRunner. The finish callback clears or dequeues the
 * finished transaction and retries the same start, so each completion pulls in the next one.
 * release cancels the current and every pending transaction.
 */
package com.ixnotec.dragon.toolkit.cloud;

import com.ixnotec.dragon.toolkit.oem.android.HandlerOem;
import com.ixnotec.dragon.toolkit.oem.android.Logger;
import com.ixnotec.dragon.toolkit.oem.api.OemHandler;
import com.ixnotec.dragon.toolkit.oem.api.util.Preconditions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

abstract class CloudServicesBase extends AsyncTask2 {

    protected final OemHandler mainThreadHandler;
    private boolean released;

    private final Queue<SessionTarget> pendingTransactions;
    private SessionTarget currentTransaction;

    CloudServicesBase(OemHandler mainThreadHandler) {
        super();
        Logger.debug(this, "CloudServicesBase() mainThreadHandler:"+mainThreadHandler);

        // A null handler falls back to a new HandlerOem, so mainThreadHandler is never null when
        // enqueue posts to it.
        this.mainThreadHandler = (mainThreadHandler != null) ? mainThreadHandler : new HandlerOem();

        this.pendingTransactions = new LinkedList<SessionTarget>();
    }

    @Override
    public void release() {
        Logger.debug(this, "release()");
        // The check reads the flag before it is set, so a second release finds released already
        // true.
        Preconditions.checkState(this, !released);
        released = true;

        // abandon pending and current transactions
        final ArrayList<SessionTarget> ongoing =
            new ArrayList<SessionTarget>(pendingTransactions.size());
        ongoing.addAll(pendingTransactions);
        pendingTransactions.clear();
        if (currentTransaction != null) {
            currentTransaction.cancel();
            currentTransaction = null;
        }
        for (SessionTarget transaction : ongoing)
			transaction.cancel();
    }

    /**
     * Builds the task that taskRunner starts for the transaction just taken off the queue.
     */
    protected abstract ProgressiveTask createTask(SessionTarget transaction);

    /**
     * Checked before every start; while it is false, transactions stay queued until a later
     * enqueue or finish callback tries again.
     */
    protected abstract boolean isReady();

    @Override
    public void enqueue(final SessionTarget transaction, final int key) {
        Preconditions.checkNotNull("transaction", transaction);
        mainThreadHandler.post(new Runnable() {
            @Override
			public final void run() {
                // An enqueue posted before release but run after it fails here.
                Preconditions.checkState(this, !released);

                transaction.handler = new HandlerOem();
                transaction.priority = key;

                // insert by priority, higher first
                boolean inserted = false;

                // The cast depends on the constructor having created a LinkedList; the indexed get
                // and add need the List view.
                LinkedList<SessionTarget> pTs = (LinkedList<SessionTarget>) pendingTransactions;

                // Strict > keeps equal priorities in arrival order: with priorities [5, 3, 3], a
                // new 3 goes to the tail and a new 4 goes in at index 1.
                for (int i = 0; i < pTs.size(); i++) {
                    SessionTarget e = pTs.get(i);
                    if (transaction.priority > e.priority) {
                        pTs.add(i, transaction);
                        inserted = true;
                        break;
                    }
                }

                if (!inserted) {
                    pendingTransactions.add(transaction);
                }

                // If the transaction finishes while still queued it is removed from the queue;
                // otherwise it frees the current slot.
                transaction.callback = new SessionTarget.Callback() {
                    @Override
                    public final void onFinished(SessionTarget transaction) {
                        transaction.callback = null;

                        if (currentTransaction == transaction) {
                            currentTransaction = null;
                        } else {
                            pendingTransactions.remove(transaction);
                        }

                        // Only the head is looked at, so if it is not ready, later ready entries
                        // wait as well.
                        if (currentTransaction != null ||
                            !isReady() ||
                            pendingTransactions.isEmpty() ||
                            !pendingTransactions.peek().ready) {
                            return;
                        }

                        currentTransaction = pendingTransactions.remove();
                        ProgressiveTask task = createTask(currentTransaction);

                        currentTransaction.listener.onStarted(currentTransaction);
						currentTransaction.taskRunner.start(task);
                    }
                };

                // Same start check as in the callback, covering the case where nothing is running
                // when this transaction arrives.
                if (currentTransaction != null ||
                    !isReady() ||
                    pendingTransactions.isEmpty() ||
                    !pendingTransactions.peek().ready) {
                    return;
                }

                currentTransaction = pendingTransactions.remove();
                ProgressiveTask task = createTask(currentTransaction);
				currentTransaction.listener.onStarted(currentTransaction);
                currentTransaction.taskRunner.start(task);
            }
        });
    }

    @Override
    public OemHandler getMainThreadHandler() {
        return mainThreadHandler;
    }

}
