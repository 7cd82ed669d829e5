/*
 * Receives offline-engine broadcasts and hands each action to a runnable on a cached thread pool.
 * The runnable type depends on the OS version. The static helpers send explicit broadcasts to this
 * receiver, for the disable-notifications action and for a locale update.
 */
package com.ralrevex.orionandroid.offline.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralrevex.orionandroid.executors.ICallBuilder;
import com.ralrevex.orionandroid.utils.UiUtil;

public class OfflineEngineEventReceiver extends BroadcastReceiver {
    public static final String INTENT_DISABLE_NOTIFICATIONS = "com.ralrevex.vtr.INTENT_DISABLE_NOTIFICATIONS";
    public static final String INTENT_ENABLE_NOTIFICATIONS = "com.ralrevex.vtr.INTENT_ENABLE_NOTIFICATIONS";
    public static final String INTENT_UPDATE_LOCALE = "com.ralrevex.vtr.UPDATE_LOCALE";
    public static final String EXTRA_LANGUAGE = "EXTRA_LANGUAGE";
    public static final String EXTRA_COUNTRY = "EXTRA_COUNTRY";

    /**
     * Only ForegroundEventRunnable and its subclass have a branch for this action. In those, it
     * clears the stored flag and stops the foreground service.
     */
    public static void disableNotification(Context context) {
        Intent intent = new Intent(context, OfflineEngineEventReceiver.class);
        intent.setAction(INTENT_DISABLE_NOTIFICATIONS);
        context.sendBroadcast(intent);
    }

    /**
     * The values are carried as extras. The runnable applies them only when both are non-empty,
     * but stores them either way.
     */
    public static void updateLocale(Context context, String language, String country) {
        Intent intent = new Intent(context, OfflineEngineEventReceiver.class);
        intent.setAction(INTENT_UPDATE_LOCALE);
        intent.putExtra(EXTRA_LANGUAGE, language);
        intent.putExtra(EXTRA_COUNTRY, country);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Events with a missing context, intent or action are dropped before any runnable is
        // created.
        if (intent == null || context == null) {
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            return;
        }

        // O and later use BriridorEventRunnable. L up to O uses StatusBarEventRunnable, and older
        // versions use ForegroundEventRunnable.
        BaseEventProcessingRunnable runnable = UiUtil.hasO()
                ? new BriridorEventRunnable(action, context, intent)
                : UiUtil.hasL()
                ? new StatusBarEventRunnable(action, context, intent)
                : new ForegroundEventRunnable(action, context, intent);
        // onReceive returns while the runnable may still be running on the pool.
        ICallBuilder.Impl.CACHED_THREAD_POOL.execute(runnable);
    }
}
