/*
 * Drives a repeating heartbeat from player lifecycle callbacks: media start and resume start it,
 * while pause, stop, completion, disconnect and errors stop it. startHeartbeat spins up a handler
 * thread, asks the subclass for the task and schedules it at a fixed rate on a single-thread
 * executor. stopHeartbeat cancels the schedule and quits the thread. A ReentrantLock serializes
 * the two, and the mRunning flag keeps a start from running twice. Nothing runs until
 * initHeartbeatListener creates that flag, which onMediaStarted does only for a logged-in user.
 */
package com.ralrevex.orionandroid.player.impl.listeners;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.player.OrionPlayer;
import com.ralrevex.orionandroid.player.model.PlayerErrorMetadata;
import com.ralrevex.orionandroid.ui.player.liveplayer.PlayerEventAdapter;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

public abstract class HeartbeatPlayerEventListener extends PlayerEventAdapter {
    public static final int DEFAULT_HEARTBEAT_INTERVAL = 30000;

    private Handler mHandler;
    private ScheduledFuture<?> timerFuture;
    private ScheduledExecutorService timerExecutor;
    /**
     * Null means the listener was never initialised; start and stop both do nothing in that state.
     */
    private AtomicBoolean mRunning;

    private ReentrantLock lock = new ReentrantLock();

    /**
     * Returning null, as this default does, still starts the handler thread but schedules no
     * timer.
     */
    @Nullable
    public Runnable createHeartBeatTask(IPlaybackItem point, HeartbeatPlayerEventListener listener, Handler handler) {
        return null;
    }

    /**
     * The default of 0 disables heartbeats; subclasses override it to enable them.
     */
    public Long getHeartBeatInterval() {
        return 0L;
    }

    public Long getHeartBeatStartOffset() {
        return 0L;
    }

    public abstract void onVideoError(int errorCode);

    public abstract void processHeartbeatError(PlayerErrorMetadata error);

    public abstract long getHeartbeatPosition();

    public void initHeartbeatListener() {
        if (mRunning == null) {
            mRunning = new AtomicBoolean(false);
        }
    }

    @Override
    public void onDisconnect(IPlaybackItem point, OrionPlayer player) {
        super.onDisconnect(point, player);
        // Pending messages are removed before the thread is quit, so nothing queued runs after a
        // disconnect.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        stopHeartbeat();
    }

    @Override
    public void onLicenseUpdateFailed(long errorCode, IPlaybackItem playbackItem, OrionPlayer player) {
        stopHeartbeat();
    }

    @Override
    public void onHttpSendRequestError(long errorCode, IPlaybackItem playbackItem, OrionPlayer player) {
        stopHeartbeat();
    }

    @Override
    public void onMediaStarted(IPlaybackItem point, OrionPlayer player) {
        super.onMediaStarted(point, player);

        HorizonConfig mHorizonConfig = HorizonConfig.getInstance();
        // Logged-out playback gets no heartbeat, and because initHeartbeatListener is skipped as
        // well, resume calls stay no-ops on a listener that was never initialised.
        if (!mHorizonConfig.isLoggedIn()) {
            return;
        }
        initHeartbeatListener();
        startHeartbeat(point);
    }

    @Override
    public void onPlaybackPause(IPlaybackItem point, OrionPlayer player) {
        super.onPlaybackPause(point, player);
        stopHeartbeat();
    }

    @Override
    public void onMediaPause(IPlaybackItem point, OrionPlayer player) {
        super.onMediaPause(point, player);
        stopHeartbeat();
    }

    @Override
    public void onPlaybackResume(IPlaybackItem point, OrionPlayer player) {
        super.onPlaybackResume(point, player);
        // Resume does not re-initialise, so it only restarts a heartbeat on a listener that a
        // media start has already initialised.
        startHeartbeat(point);
    }

    @Override
    public void onPlaybackCompleted() {
        stopHeartbeat();
    }

    @Override
    public void onPlaybackError(long errorCode, IPlaybackItem playbackItem, OrionPlayer player) {
        stopHeartbeat();
    }

    @Override
    public void onPlaybackStopped(IPlaybackItem point, OrionPlayer player) {
        super.onPlaybackStopped(point, player);
        stopHeartbeat();
    }

    private void stopHeartbeat() {
        lock.lock();
        try {
            if (mRunning == null) {
                return;
            }
            // Clearing the flag lets the next start proceed even if no timer was ever scheduled.
            mRunning.set(false);
            stopTimer();
            quitHandlerThread();
        } finally {
            lock.unlock();
        }
    }

    private void startHeartbeat(IPlaybackItem point) {
        // The interval is checked outside the lock; a subclass whose interval is 0 never starts
        // the thread or the timer.
        if (getHeartBeatInterval() <= 0 || mRunning == null) {
            return;
        }
        lock.lock();
        try {
            // A start while already running is ignored, so repeated media start or resume events
            // don't stack timers.
            if (!mRunning.get()) {
                mRunning.set(true);
                startHandlerThread();
                Runnable taskRunnable = createHeartBeatTask(point, this, mHandler);
                if (taskRunnable != null) {
                    startTimer(taskRunnable);
                }
            }
        } finally {
            lock.unlock();
        }
    }

    protected void startTimer(Runnable taskRunnable) {
        Long interval = getHeartBeatInterval();
        if (interval > 0) {
            timerExecutor = Executors.newSingleThreadScheduledExecutor();
            // The first run waits the start offset, then repeats every interval; with offset 0 and
            // 30000 ms it runs at 0 s, 30 s, 60 s and so on.
            timerFuture = timerExecutor.scheduleAtFixedRate(taskRunnable, getHeartBeatStartOffset(), interval, TimeUnit.MILLISECONDS);
        }
    }

    protected void stopTimer() {
        if (timerFuture != null) {
            // Passing false lets a run already in progress finish instead of interrupting it.
            timerFuture.cancel(false);
        }
        if (timerExecutor != null) {
            // shutdown lets the single thread end once idle, and clearing the field lets the next
            // start create a fresh executor.
            timerExecutor.shutdown();
            timerExecutor = null;
        }
    }

    private void startHandlerThread() {
        HandlerThread thread = new HandlerThread("Heartbeat Thread");
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    private void quitHandlerThread() {
        if (mHandler != null) {
            // Quitting the looper ends the handler thread; the next start creates a new one.
            mHandler.getLooper().quit();
            mHandler = null;
        }
    }
}
