package com.ixnotec.dragon.toolkit.cloud;

import com.ixnotec.dragon.toolkit.oem.api.OemHandler;

/**
 * A transaction waiting for, or holding, the connection. The cloud services queue it by priority
 * and start it through its task runner once it is ready and nothing else runs; it calls back
 * onFinished when it is done, which starts the next.
 */
abstract class SessionTarget {
    interface Callback {
        void onFinished(SessionTarget transaction);
    }

    interface Listener {
        void onStarted(SessionTarget transaction);
    }

    interface TaskRunner {
        void start(ProgressiveTask task);
    }

    /** The handler of the thread that enqueued it. */
    OemHandler handler;
    int priority;
    /** False while it can't be started yet; it then holds back the queue behind it. */
    boolean ready = true;
    Callback callback;
    final Listener listener;
    final TaskRunner taskRunner;

    SessionTarget(Listener listener, TaskRunner taskRunner) {
        this.listener = listener;
        this.taskRunner = taskRunner;
    }

    abstract void cancel();
}
