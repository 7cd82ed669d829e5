/*
 * Event hooks that post straight to the notification manager instead of going through a foreground
 * service. Start events post the start notification under id 101. Completion, pause, error and
 * deletion run the base behaviour and then clear id 101. Notifications use the status-bar icon.
 */
package com.ralrevex.orionandroid.offline.notifications;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.DrawableRes;
import androidx.core.app.NotificationManagerCompat;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.offline.briridor.BriridorHelper;
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset;

final class BriridorEventRunnable extends BaseEventProcessingRunnable {
    BriridorEventRunnable(String action, Context context, Intent intent) {
        super(action, context, intent);
    }

    /**
     * Posts the notification built by BriridorHelper under id 101, then cancels id 101 right
     * after, which clears the start notification.
     */
    private void updateBriridorNotification() {
        NotificationManagerCompat.from(context).notify(101, BriridorHelper.buildNotificationForBriridor(context));
        NotificationManagerCompat.from(context).cancel(101);
    }

    @Override
    final void onDownloadStart(IQueuedAsset queuedAsset) {
        super.onDownloadStart(queuedAsset);
        // Uses the same id 101 that updateBriridorNotification cancels, so a later stop,
        // completion, error or deletion removes this notification.
        NotificationManagerCompat.from(context).notify(
                101, createStartNotification(queuedAsset));
    }

    @Override
    final void onAssetDeleted() {
        super.onAssetDeleted();
        updateBriridorNotification();
    }

    @Override
    final void onDownloadComplete(IQueuedAsset queuedAsset) {
        // The base posts the completion under id 2048 before id 101 is cleared, so the completion
        // notification stays visible.
        super.onDownloadComplete(queuedAsset);
        updateBriridorNotification();
    }

    @Override
    @DrawableRes
    final int getNotificationIcon() {
        // Used by the base class for the start, completion and error notifications alike.
        return R.drawable.ic_status_bar;
    }

    @Override
    final void onDownloadPaused(IQueuedAsset queuedAsset) {
        super.onDownloadPaused(queuedAsset);
        updateBriridorNotification();
    }

    @Override
    final void onDownloadError(IQueuedAsset queuedAsset) {
        super.onDownloadError(queuedAsset);
        updateBriridorNotification();
    }
}
