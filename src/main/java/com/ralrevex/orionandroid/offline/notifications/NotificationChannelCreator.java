/*
 * Creates an Android notification channel from the given parameters, titled with the app's branded
 * name. Below O it does nothing.
 */
package com.ralrevex.orionandroid.offline.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.utils.UiUtil;

public class NotificationChannelCreator {
    public static final String OFFLINE_NOTIFICATION_CHANNEL_ID = "OfflineNotificationChannel";
    public static final String REMINDER_NOTIFICATION_CHANNEL_ID = "REMINDER_NOTIFICATION_CHANNEL_ID";

    public void create(Context context, @NonNull INotificationChannelParams params) {
        if (UiUtil.hasO()) {
            NotificationChannel channel = new NotificationChannel(
                    params.getChannelId(),
                    context.getString(R.string.BRANDED_APPLICATION_TITLE),
                    params.getImportance());
            channel.enableLights(params.isLightsEnabled());
            channel.enableVibration(params.isVibrationEnabled());
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Without a NotificationManager no channel is created, and no error is raised.
            if (manager != null) {
                try {
                    // An existing channel with this id is left as it is, so new lights, vibration
                    // or importance values for that id are not applied here.
                    NotificationChannel notificationChannel = manager.getNotificationChannel(params.getChannelId());
                    if (notificationChannel == null) {
                        manager.createNotificationChannel(channel);
                    }
                } catch (Exception notexist) {
                    manager.createNotificationChannel(channel);
                }
            }
        }
    }
}
