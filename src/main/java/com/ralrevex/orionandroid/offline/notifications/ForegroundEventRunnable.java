/*
 * Event hooks that show download progress through a foreground service, with processing gated by a
 * stored flag. A start event launches the service with the start notification. Completion, pause,
 * error and deletion run the base behaviour and then stop it. run() handles the enable and disable
 * actions itself and passes other events to the base only when they are allowed.
 */
package com.ralrevex.orionandroid.offline.notifications;

import android.content.Context;
import android.content.Intent;

import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;

class ForegroundEventRunnable extends BaseEventProcessingRunnable {

    ForegroundEventRunnable(String action, Context context, Intent intent) {
        super(action, context, intent);
    }

    @Override
    final void onDownloadStart(IQueuedAsset queuedAsset) {
        super.onDownloadStart(queuedAsset);
        // Repeated start and update events each resend the service intent with a freshly built
        // notification.
        OfflineForegroundNotificationService.startForegroundService(context, createStartNotification(queuedAsset));
    }

    @Override
    final void onAssetDeleted() {
        super.onAssetDeleted();
        OfflineForegroundNotificationService.stopForegroundService(context);
    }

    @Override
    final void onDownloadComplete(IQueuedAsset queuedAsset) {
        super.onDownloadComplete(queuedAsset);
        OfflineForegroundNotificationService.stopForegroundService(context);
    }

    @Override
    final void onDownloadPaused(IQueuedAsset queuedAsset) {
        super.onDownloadPaused(queuedAsset);
        OfflineForegroundNotificationService.stopForegroundService(context);
    }

    @Override
    final void onDownloadError(IQueuedAsset queuedAsset) {
        super.onDownloadError(queuedAsset);
        OfflineForegroundNotificationService.stopForegroundService(context);
    }

    @Override
    public void run() {
        // The enable and disable actions only write the flag and never reach the base run(). The
        // flag defaults to false, so download events are ignored until an enable arrives. Locale
        // updates always go through.
        EventReceiverPreferences preferences = new EventReceiverPreferences(context);
        if (OfflineEngineEventReceiver.INTENT_DISABLE_NOTIFICATIONS.equals(action)) {
            preferences.preferences.edit().putBoolean(EventReceiverPreferences.PREF_IS_APP_IN_BACKGROUND, false).commit();
            // Disabling also removes any foreground notification already showing.
            OfflineForegroundNotificationService.stopForegroundService(context);
        } else if (OfflineEngineEventReceiver.INTENT_ENABLE_NOTIFICATIONS.equals(action)) {
            preferences.preferences.edit().putBoolean(EventReceiverPreferences.PREF_IS_APP_IN_BACKGROUND, true).commit();
        } else if (preferences.preferences.getBoolean(EventReceiverPreferences.PREF_IS_APP_IN_BACKGROUND, false) || isLocaleUpdate()) {
            super.run();
        }
    }
}
