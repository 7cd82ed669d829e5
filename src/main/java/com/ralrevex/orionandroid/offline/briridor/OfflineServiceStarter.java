package com.ralrevex.orionandroid.offline.briridor;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationManagerCompat;

import com.briridor.virtuososdk.service.VirtuosoServiceStarter;
import com.ralrevex.orionandroid.offline.notifications.INotificationChannelParams;
import com.ralrevex.orionandroid.offline.notifications.NotificationChannelCreator;
import com.ralrevex.orionandroid.utils.UiUtil;

/**
 * The app's starter of the download engine's service, declared in the manifest, where the engine
 * looks it up: it keeps the service in the foreground with the "engine is working" notification,
 * on the offline channel, which it creates first.
 */
public class OfflineServiceStarter extends VirtuosoServiceStarter {

    @Override
    protected void handleReceivedIntent(Context context, Intent intent) {
        // Starting the service is all: VirtuosoServiceStarter does it before this is called.
    }

    @Override
    protected Notification getForegroundServiceNotification(Context context, Intent intent) {
        if (UiUtil.hasO()) {
            new NotificationChannelCreator().create(context, INotificationChannelParams.Impl.getBuilder()
                    .setChannelId(NotificationChannelCreator.OFFLINE_NOTIFICATION_CHANNEL_ID)
                    .setImportance(NotificationManagerCompat.IMPORTANCE_HIGH).build());
        }
        return BriridorHelper.buildNotificationForBriridor(context);
    }
}
