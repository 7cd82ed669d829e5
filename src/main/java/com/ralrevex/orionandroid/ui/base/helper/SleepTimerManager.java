/*
 * Raises two inactivity callbacks on the main thread. If no user action arrives within the
 * inactivity timeout, onUserPreInactive fires, and after a further 60-second grace period
 * onUserInactive fires. handleUserAction, attach and detach all clear every pending callback. Only
 * an attached manager reschedules, so detach stops the sequence, and each runnable also checks the
 * attached flag.
 */
package com.ralrevex.orionandroid.ui.base.helper;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.Nullable;

import by.istin.android.xcore.preference.PreferenceHelper;

import java.util.concurrent.TimeUnit;

public class SleepTimerManager {
    private final long inactivityTimeout;
    private final long gracePeriod;
    private final Handler handler;
    private final Runnable preInactiveRunnable = new Runnable() {
        @Override
        public void run() {
            if (!attached) {
                return;
            }

            if (listener != null) {
                listener.onUserPreInactive();
            }

            // The final callback is scheduled only after the warning, so a user action during the
            // grace period cancels it.
            handler.postDelayed(inactiveRunnable, gracePeriod);
        }
    };

    private final Runnable inactiveRunnable = new Runnable() {
        @Override
        public void run() {
            if (!attached) {
                return;
            }

            if (listener != null) {
                listener.onUserInactive();
            }
        }
    };

    private Listener listener;
    private boolean attached;

    public SleepTimerManager() {
        boolean isSleepTimerReduced = PreferenceHelper.getBoolean("IS_SLEEPTIMER_REDUCED", false);
        // 30 seconds when the reduced-timer preference is set, otherwise 120 minutes, fixed at
        // construction.
        this.inactivityTimeout = isSleepTimerReduced
                ? 30 * 1000
                : 120 * 60 * 1000;
        this.gracePeriod = 60 * 1000;
        handler = new Handler(Looper.getMainLooper());
    }

    private void resetTimer() {
        // Passing null removes every runnable on this handler, including a pending final callback
        // from the grace period.
        handler.removeCallbacksAndMessages(null);
        if (attached) {
            scheduleInactivityCheck();
        }

    }

    private void scheduleInactivityCheck() {
        handler.postDelayed(preInactiveRunnable, inactivityTimeout);
    }

    public void attach() {
        attached = true;
        resetTimer();
    }

    public void detach() {
        attached = false;
        resetTimer();
    }

    /**
     * Reports the grace period, 60000 ms, as 60 seconds.
     */
    public long getInactiveTimeInSeconds() {
        return TimeUnit.SECONDS.convert(gracePeriod, TimeUnit.MILLISECONDS);
    }

    public void handleUserAction() {
        resetTimer();
    }

    public void setUserInactiveListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onUserPreInactive();

        void onUserInactive();
    }
}
