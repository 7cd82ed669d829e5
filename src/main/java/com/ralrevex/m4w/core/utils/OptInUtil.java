package com.ralrevex.m4w.core.utils;

import android.content.Context;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.ralrevex.m4w.core.M4WBaseCore;
import com.ralrevex.m4w.core.models.OptIn;
import com.ralrevex.m4w.core.viewmodel.base.IUpdate;

public class OptInUtil {

    /**
     * [SYNC] Get opt in.
     *
     * @return the optIn
     * @throws Exception the exception
     */
    @Nullable
    @WorkerThread
    public static OptIn getOptIn() throws Exception {
        // Returns null when the core is not initialized, so callers must handle a null result as
        // well as exceptions.
        if (M4WBaseCore.getInstance().isInitialized()) {
            return M4WBaseCore.getInstance().getAppModule().getViewModelFactory().getPolicy().execute();
        }

        return null;
    }

    /**
     * [ASYNC] Get opt in.
     *
     * @param update the update
     */
    @MainThread
    public static void getAsyncOptIn(final IUpdate<OptIn> update) {
        // When the core is not initialized, nothing is enqueued and update is never called.
        if (M4WBaseCore.getInstance().isInitialized()) {
            M4WBaseCore.getInstance().getAppModule().getViewModelFactory().getPolicy().enqueue(update);
        }
    }

    /**
     * [ASYNC]
     * Set opt in.
     *
     * @param activityOptIn        the activity opt in
     * @param recommendationOptIn  the recommendation opt in
     * @param update               the update
     */
    @MainThread
    public static void setAsyncOptIn(final boolean activityOptIn,
                                     final boolean recommendationOptIn,
                                     final IUpdate<Boolean> update) {
        if (M4WBaseCore.getInstance().isInitialized()) {
            // Only the two opt-in flags are set on the request body; the other OptIn fields stay
            // at their defaults.
            OptIn optIn = new OptIn();
            optIn.setActivityOptIn(activityOptIn);
            optIn.setRecommendationOptIn(recommendationOptIn);

            M4WBaseCore.getInstance().getAppModule().getViewModelFactory().
                    putProfile(optIn).
                    enqueue(update);
        }
    }

    @MainThread
    public static void setAsyncPreferredLanguage(final Context context,
                                                 final  IUpdate<Boolean> update) {
        if (M4WBaseCore.getInstance().isInitialized()) {
            // Sends only the current app language as the preferred language; the opt-in flags are
            // left unset in this request.
            final String currentLocale = LanguageUtil.getLanguage(context);
            final OptIn optIn = new OptIn();
            optIn.setPreferredLanguage(currentLocale);
            M4WBaseCore.getInstance().getAppModule().getViewModelFactory().putProfile(optIn).
                    enqueue(update);
        }
    }

    /**
     * [SYNC]
     * Set opt in.
     *
     * @param activityOptIn the activity opt in
     * @param recommendationOptIn the recommendation opt in
     * @return the boolean
     * @throws Exception the exception
     */
    @WorkerThread
    public static boolean setOptIn(final boolean activityOptIn,
                                   final boolean recommendationOptIn) throws Exception {
        OptIn optIn = new OptIn();
        optIn.setActivityOptIn(activityOptIn);
        optIn.setRecommendationOptIn(recommendationOptIn);

        // Short-circuits: when the core is not initialized it returns false without any request.
        // So false means either not initialized or a false result from the call.
        return  M4WBaseCore.getInstance().isInitialized() && M4WBaseCore.getInstance().getAppModule().getViewModelFactory().
                putProfile(optIn).
                execute();
    }
}
