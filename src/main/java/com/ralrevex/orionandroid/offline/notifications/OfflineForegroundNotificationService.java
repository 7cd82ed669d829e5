/*
 * A service that shows or removes a foreground download notification below O. Both start and stop
 * send a startService intent. onStartCommand tells them apart by whether the notification extra is
 * present. On O and later the commands are received but do nothing.
 */
package com.ralrevex.orionandroid.offline.notifications;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.utils.UiUtil;

public class OfflineForegroundNotificationService extends Service {

    public static final String EXTRA_NOTIFICATION = "EXTRA_NOTIFICATION";

    public OfflineForegroundNotificationService() {

    }

    public static void startForegroundService(Context context, Notification notification) {
        Intent startIntent = new Intent(context, OfflineForegroundNotificationService.class);
        // The notification travels as a Parcelable extra, which onStartCommand reads back.
        startIntent.putExtra(EXTRA_NOTIFICATION, notification);
        context.startService(startIntent);
    }

    public static void stopForegroundService(Context context) {
        // No extra is added, so onStartCommand finds a null notification and leaves the foreground
        // state.
        Intent stopIntent = new Intent(context, OfflineForegroundNotificationService.class);
        context.startService(stopIntent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        if (!UiUtil.hasO()) {
            Notification notification = null;
            if (intent != null) {
                notification = intent.getParcelableExtra(EXTRA_NOTIFICATION);
            }
            if (notification == null) {
                // Passing true also removes the notification.
                stopForeground(true);
            } else {
                // Every start reuses id 1, so each call replaces the foreground notification that
                // is showing.
                startForeground(1, notification);
            }
        }
        // The service is not restarted with a null intent if its process is killed.
        return START_NOT_STICKY;
    }
}
