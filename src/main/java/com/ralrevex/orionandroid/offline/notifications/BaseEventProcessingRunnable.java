/*
 * Turns one offline-engine broadcast into notification work, one action per runnable. run()
 * handles a locale update first, then asset deletion, and otherwise rebuilds the queued asset from
 * the intent and routes it by action string to the download hooks. Subclasses override those hooks
 * and getNotificationIcon. In this base class the start, pause and deletion hooks do nothing,
 * while the complete and error hooks post notifications. The action, context and intent are fixed
 * at construction and read by every step.
 */
package com.ralrevex.orionandroid.offline.notifications;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationManagerCompat;

import com.ralrevex.m4w.core.utils.LocaleUpdater;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.offline.OfflineInsufficientStorageReceiver;
import com.ralrevex.orionandroid.offline.OfflineNotificationCreator;
import com.ralrevex.orionandroid.offline.OfflineQueueState;
import com.ralrevex.orionandroid.offline.briridor.BriridorHelper;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;

public abstract class BaseEventProcessingRunnable implements Runnable {
    /**
     * Android replaces a notification posted again under the same id, so each new completion
     * replaces the last one instead of stacking. Completion and failure use different ids, so
     * neither replaces the other.
     */
    public static final int COMPLETED_PUSH_NOTIFICATION_ID = 2048;
    public static final int FAILED_PUSH_NOTIFICATION_ID    = 4096;
    /**
     * Package-private so subclasses can compare it against the control actions they handle before
     * calling run().
     */
    final     String action;
    final     Context context;
    private final Intent intent;

    BaseEventProcessingRunnable(String action, Context context, Intent intent) {
        this.action = action;
        this.context = context;
        this.intent = intent;
    }

    final boolean isLocaleUpdate() {
        return OfflineEngineEventReceiver.INTENT_UPDATE_LOCALE.equals(action);
    }

    void onDownloadStart(IQueuedAsset queuedAsset) {

    }

    void onAssetDeleted() {

    }

    /**
     * The icon comes from getNotificationIcon, so a subclass override changes it. Subclasses call
     * this first and then do their own cleanup.
     */
    void onDownloadComplete(IQueuedAsset queuedAsset) {
        NotificationManagerCompat.from(context).notify(COMPLETED_PUSH_NOTIFICATION_ID, new OfflineNotificationCreator().createDownloadComplete(context, queuedAsset, getNotificationIcon()));
    }

    @DrawableRes
    int getNotificationIcon() {
        return R.drawable.ic_app_icon;
    }

    void onDownloadPaused(IQueuedAsset queuedAsset) {

    }

    /**
     * run() reaches this only when the asset's state passes isRemovableState, so error events for
     * other states post nothing.
     */
    void onDownloadError(IQueuedAsset queuedAsset) {
        Notification failedNotification = new OfflineNotificationCreator().createDownloadError(context, queuedAsset, getNotificationIcon());
        NotificationManagerCompat.from(context).notify(FAILED_PUSH_NOTIFICATION_ID, failedNotification);
    }

    /**
     * The base class builds the start notification but never posts it. Subclasses decide whether
     * it goes to the notification manager or to a foreground service.
     */
    final Notification createStartNotification(IQueuedAsset queuedAsset) {
        return new OfflineNotificationCreator().createDownloadStartNotification(context, queuedAsset, getNotificationIcon());
    }

    @Override
    public void run() {
        if (isLocaleUpdate()) {
            String country = intent.getStringExtra(OfflineEngineEventReceiver.EXTRA_COUNTRY);
            String language = intent.getStringExtra(OfflineEngineEventReceiver.EXTRA_LANGUAGE);
            // The locale changes only when both values are non-empty. The two preference writes
            // below still run when a value is missing, and putString with null removes that key.
            if (!TextUtils.isEmpty(country) && !TextUtils.isEmpty(language)) {
                LocaleUpdater.setLocale(context, language, country);
            }
            NotificationPreferences preferences = new NotificationPreferences(context);
            // commit() blocks until the value is written. Two separate edits mean two writes.
            preferences.preferences.edit().putString(NotificationPreferences.PREF_COUNTRY, country).commit();
            preferences.preferences.edit().putString(NotificationPreferences.PREF_LANGUAGE, language).commit();
        } else if ("com.ralrevex.vtr.virtuoso.content.provider.EVENT_ASSET_DELETED".equals(action)) {
            onAssetDeleted();
        } else {
            // When no asset can be rebuilt from the intent, the event is dropped without calling
            // any hook.
            IQueuedAsset queuedAsset = BriridorHelper.convertFromIntent(intent, context);
            if (queuedAsset == null) {
                return;
            }
            // Progress updates take the same path as a start, so the start notification is rebuilt
            // with each update.
            if ("com.ralrevex.vtr.virtuoso.content.provider.NOTIFICATION_DOWNLOAD_START".equals(action) || "com.ralrevex.vtr.virtuoso.content.provider.NOTIFICATION_DOWNLOAD_UPDATE".equals(action)) {
                onDownloadStart(queuedAsset);
            } else if ("com.ralrevex.vtr.virtuoso.content.provider.NOTIFICATION_DOWNLOAD_COMPLETE".equals(action)) {
                onDownloadComplete(queuedAsset);
            } else if ("com.ralrevex.vtr.virtuoso.content.provider.EVENT_DOWNLOAD_ERROR".equals(action)) {
                if (OfflineQueueState.StateMatcher.isRemovableState(queuedAsset.getState())) {
                    onDownloadError(queuedAsset);
                }
            } else if ("com.ralrevex.vtr.virtuoso.content.provider.NOTIFICATION_DOWNLOADS_PAUSED".equals(action)) {
                onDownloadPaused(queuedAsset);
                // A missing stop-reason extra reads as 0, which handleStopReason ignores.
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    handleStopReason(extras.getInt("notification_download_stop_reason", 0));
                }
            } else if ("com.ralrevex.vtr.virtuoso.content.provider.NOTIFICATION_DOWNLOAD_STOPPED".equals(action)) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    int reason = extras.getInt("notification_download_stop_reason", 0);
                    // Reason 6 skips the pause hook but still goes to handleStopReason. For
                    // example, reason 5 runs onDownloadPaused and then the storage broadcast,
                    // while reason 6 runs neither.
                    if (reason != 6) {
                        onDownloadPaused(queuedAsset);
                    }
                    handleStopReason(reason);
                }
            }
        }
    }

    /**
     * Only reason 5 sends the insufficient-storage broadcast. Every other value, including the
     * default 0, does nothing.
     */
    private void handleStopReason(int reason) {
        if (reason == 5) {
            context.sendBroadcast(OfflineInsufficientStorageReceiver.buildIntent());
        }
    }
}
