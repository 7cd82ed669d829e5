/*
 * Builds the three system notifications for offline downloads: in progress, completed and failed,
 * all on the "OfflineNotificationChannel" channel. Each public method starts a NotificationCompat
 * builder, sets a title and the asset name, and attaches PendingIntents. Activity intents from
 * OfflineIntentHelper open the downloads screen with a NOTIFICATION_ID extra, and a broadcast to
 * OfflineNotificationEventReceiver cancels a download. The class holds no state and only returns
 * the built Notification; nothing here posts it.
 */
package com.ralrevex.orionandroid.offline

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.annotation.DrawableRes
import androidx.core.app.NotificationCompat

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.offline.notifications.OfflineNotificationEventReceiver
import com.ralrevex.orionandroid.offline.util.OfflineIntentHelper
import com.ralrevex.orionandroid.viewmodel.offline.IBaseAssetItem
import com.ralrevex.orionandroid.viewmodel.offline.IQueuedAsset

class OfflineNotificationCreator {
    /**
     * Puts notificationId into the NOTIFICATION_ID extra of the helper's show-downloads intent;
     * putExtra returns that same Intent, so it is the result.
     */
    private fun createShowDownloadsIntent(context: Context, notificationId: Int): Intent {
        return OfflineIntentHelper.getShowDownloadsIntent(context).putExtra("NOTIFICATION_ID", notificationId)
    }

    /**
     * Adds a button with no icon (0), labelled from OV_VIEW_DOWNLOADS_ACTION, and returns the
     * builder for chaining. Request code 0 with FLAG_UPDATE_CURRENT lets a later call replace the
     * extras of an equal pending intent.
     */
    private fun addViewDownloadsAction(context: Context, builder: NotificationCompat.Builder, notificationId: Int): NotificationCompat.Builder {
        return builder.addAction(
            0,
            context.getString(R.string.OV_VIEW_DOWNLOADS_ACTION),
            PendingIntent.getActivity(context, 0, createShowDownloadsIntent(context, notificationId), PendingIntent.FLAG_UPDATE_CURRENT)
        )
    }

    /**
     * setAutoCancel(false) keeps this notification after a tap. It has Play and View downloads
     * buttons but no content intent.
     */
    fun createDownloadComplete(context: Context, queuedAsset: IBaseAssetItem, @DrawableRes notificationIcon: Int): Notification {
        val builder = NotificationCompat.Builder(context, "OfflineNotificationChannel")
            .setContentTitle(context.getString(R.string.OV_DOWNLOAD_COMPLETED))
            .setContentText(queuedAsset.mediaItemName)
            .setAutoCancel(false)
            .setSmallIcon(notificationIcon)
        val id = queuedAsset.id
        // 2048 is the notification id of the completed download
        builder.addAction(
            0,
            context.getString(R.string.OV_PLAY_ACTION),
            PendingIntent.getActivity(
                context,
                1,
                OfflineIntentHelper.getShowDownloadsIntent(context).apply {
                    // Request code 1 on this PendingIntent keeps it apart from the request-code-0
                    // ones made by addViewDownloadsAction, so this asset-specific Play intent is
                    // not replaced by them.
                    putExtra("NOTIFICATION_ID", 2048)
                    // Carries the id of the asset that finished, so the Play action points at that
                    // asset.
                    putExtra("EXTRA_ASSET_ID", id)
                },
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        // Reuses 2048, so both buttons on this notification send the same NOTIFICATION_ID.
        addViewDownloadsAction(context, builder, 2048)
        return builder.build()
    }

    /**
     * The text is OV_DOWNLOAD_NOTIFICATION_DOWNLOAD_FAILED_MESSAGE formatted with the asset name.
     * Tapping the body opens downloads with NOTIFICATION_ID 4096 and, through setAutoCancel(true),
     * dismisses the notification; there are no action buttons.
     */
    fun createDownloadError(context: Context, queuedAsset: IBaseAssetItem, @DrawableRes notificationIcon: Int): Notification {
        val builder = NotificationCompat.Builder(context, "OfflineNotificationChannel")
            .setContentTitle(context.getString(R.string.OV_ASSET_DOWNLOAD_FAILED_HEADER))
            .setContentText(String.format(context.getString(R.string.OV_DOWNLOAD_NOTIFICATION_DOWNLOAD_FAILED_MESSAGE), queuedAsset.mediaItemName))
            .setAutoCancel(true)
            .setSmallIcon(notificationIcon)
            .setContentIntent(
                PendingIntent.getActivity(
                    context,
                    0,
                    createShowDownloadsIntent(context, 4096),
                    PendingIntent.FLAG_UPDATE_CURRENT
                )
            )
        return builder.build()
    }

    /**
     * The progress bar is determinate, with downloadingProgress drawn against MAX_PROGRESS, so a
     * value of 40 fills 40 of 100. Values are passed on unclamped.
     */
    fun createDownloadStartNotification(context: Context, queuedAsset: IQueuedAsset, @DrawableRes notificationIcon: Int): Notification {
        val builder = NotificationCompat.Builder(context, "OfflineNotificationChannel")
            .setContentTitle(context.getString(R.string.OV_DOWNLOAD_TILE_DOWNLOAD_DOWNLOADING))
            .setContentText(queuedAsset.mediaItemName)
            .setProgress(MAX_PROGRESS, queuedAsset.downloadingProgress, false)
            .setAutoCancel(false)
            .setSmallIcon(notificationIcon)
        val id = queuedAsset.id
        // Cancel sends a broadcast with the INTENT_DELETE_ASSET action and the asset id, instead
        // of opening an activity.
        builder.addAction(
            0,
            context.getString(R.string.OV_TOOLBAR_CANCEL_BUTTON),
            PendingIntent.getBroadcast(
                context,
                0,
                Intent(context, OfflineNotificationEventReceiver::class.java).apply {
                    action = "com.ralrevex.vtr.INTENT_DELETE_ASSET"
                    putExtra("EXTRA_ASSET_ID", id)
                },
                PendingIntent.FLAG_UPDATE_CURRENT
            )
        )
        // The View downloads button here sends FOREGROUND_PUSH_NOTIFICATION_ID as NOTIFICATION_ID.
        addViewDownloadsAction(context, builder, FOREGROUND_PUSH_NOTIFICATION_ID)
        return builder.build()
    }

    companion object {
        /**
         * Sent as NOTIFICATION_ID by the View downloads button on the start notification.
         */
        const val FOREGROUND_PUSH_NOTIFICATION_ID = 10
        /**
         * Upper bound of the download progress bar; downloadingProgress is read on this 0..100
         * scale.
         */
        const val MAX_PROGRESS = 100
    }
}
