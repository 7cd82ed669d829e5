package com.ralrevex.orionandroid.auth;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Keeps the action that a login was started for (for example playing from a title card), so that
 * it runs once the login succeeds. It runs at most once; leaving the login drops it.
 */
public final class LoginRunnableHelper {

    private static final LoginRunnableHelper INSTANCE = new LoginRunnableHelper();

    @Nullable
    private Runnable runnable;

    private LoginRunnableHelper() {
    }

    public static LoginRunnableHelper getInstance() {
        return INSTANCE;
    }

    public synchronized void setRunnable(@Nullable Runnable runnable) {
        this.runnable = runnable;
    }

    public synchronized boolean withRunnable() {
        return runnable != null;
    }

    /**
     * Hands the activity the login result and runs the kept action on its UI thread, then forgets
     * it.
     */
    public void startRunnable(@NonNull Activity activity, @NonNull Intent resultIntent) {
        final Runnable toRun;
        synchronized (this) {
            toRun = runnable;
            runnable = null;
        }
        if (toRun == null) {
            return;
        }
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.runOnUiThread(toRun);
    }
}
