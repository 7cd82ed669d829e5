package com.briridor.virtuososdk.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Abstract implementation of a BroadcastReceiver base class which is responsible for handling
 * intents related to the Content and Cache foreground service.
 */
public abstract class CnCForegroundServiceHandler extends BroadcastReceiver
{
    /**
     * Post delayed handler which is used to call back to the main thread and prompt a
     * broadcast of failure due to security exception.
     */
    private Handler postHandler = null;

    /**
     * Runs for every intent other than a notification update, always before handleReceivedIntent.
     */
    abstract protected void internalHandleReceivedIntent(Context context, Intent intent);

    /**
     * Called for each received intent other than a service notification update.
     * @param context   this application's {@link Context}
     * @param intent    this {@link Intent}
     */
    abstract protected void handleReceivedIntent(Context context, Intent intent);

    /**
     * Extension point allowing subclasses to select how to create and configure a foreground notice.
     * @param context   this application's {@link Context}
     * @param intent    this {@link Intent}
     * @return a foreground {@link Notification}
     */
    abstract protected Notification getForegroundServiceNotification(Context context, Intent intent);

    /**
     * Stores the notice under the extra key that notificationFromIntent reads back.
     */
    private static void putNotificationExtra(@NonNull Notification notification, @NonNull Intent intent)
    {
        intent.putExtra("com.briridor.virtuoso.ForegroundNotice", notification);
    }

    /**
     * Returns null both for a null intent and for an intent that carries no notice extra.
     */
    static public Notification notificationFromIntent(@NonNull Intent intent)
    {
        if (intent == null) {
            return null;
        } else {
            return intent.getParcelableExtra("com.briridor.virtuoso.ForegroundNotice");
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent)
    {
        // Initialised on every receive so that the logging below works whichever component ran
        // first in the process.
        CnCLogger.Log.initialise(context.getApplicationContext());
        String action = intent.getAction();
        
        // Intents without an action are dropped; neither abstract handler is called.
        if (action == null) {
            return;
        }

        if (action.equals("virtuoso.intent.action.SERVICE_NOTIFICATION_UPDATE"))
        {
            // This is the originating intent put by updateNotification. It must be present,
            // because it is dereferenced on the next lines.
            Intent reason = intent.getParcelableExtra("com.briridor.virtuoso.ForegroundNotificationReason");
            CnCLogger.Log.i("updating service notification");
            // Sets the class loader so that the nested intent's extras can be unparcelled with
            // this package's classes when the subclass reads them.
            reason.setExtrasClassLoader(VirtuosoServiceStarter.class.getClassLoader());
            Notification notification = getForegroundServiceNotification(context, reason);
            Intent service = new Intent(context, VirtuosoService.ServiceMessageReceiver.class);
            service.setAction("virtuoso.intent.action.SERVICE_NOTIFICATION_UPDATE");
            // With no notification, or below API 21, the update is dropped and nothing is sent to
            // the service.
            if (notification!=null && android.os.Build.VERSION.SDK_INT >= 21)
            {
                putNotificationExtra(notification, service);
                context.sendBroadcast(service);
            }
        } else {
            // Order matters: internal handling always runs before the subclass handler.
            internalHandleReceivedIntent(context, intent);
            handleReceivedIntent(context, intent);
        }
    }

    /**
     * Convenience method to prompt an update to the notification of the service.
     * @param context   this application's {@link Context}
     * @param notice    the originating intent of the update which may be required by the
     *                  {@link #getForegroundServiceNotification(Context, Intent)} method.
     */
    static protected void updateNotification(Context context, Intent notice, Class<? extends CnCForegroundServiceHandler> receiver)
    {
        // The component is set explicitly, so only the given subclass receives the update, and its
        // onReceive takes the update branch.
        Intent intent = new Intent("virtuoso.intent.action.SERVICE_NOTIFICATION_UPDATE");
        intent.setComponent(new ComponentName(context, receiver));
        intent.putExtra("com.briridor.virtuoso.ForegroundNotificationReason", notice);
        context.sendBroadcast(intent);
    }

    /**
     * Starts the {@link VirtuosoService}, as a foreground service when a notification is given
     * on Android O and later, or as a plain service before Android O. If the start fails with a
     * security exception, a startup failure broadcast carrying the reason is sent to the client
     * after a short delay.
     *
     * @param context               this application's {@link Context}
     * @param i                     the {@link Intent} used to start the service
     * @param notification          the foreground {@link Notification}, may be null
     */
    final void startForegroundServiceSafely(Context context, Intent i, Notification notification)
    {
        try {
            // Always targets VirtuosoService in this application's package, whatever component the
            // intent already named.
            ComponentName component = new ComponentName(context.getPackageName(), VirtuosoService.class.getName());
            i.setComponent(component);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                putNotificationExtra(notification, i);
            }
            // On API O and later with a null notification, neither branch runs and the service is
            // not started.
            if (notification != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                CnCLogger.Log.i("Start foreground service");
                context.startForegroundService(i);
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                CnCLogger.Log.i("Start legacy service");
                context.startService(i);
            }
            CnCLogger.Log.i("ComponentName:PackageName= %s , ComponentName:toString= %s ", component.getPackageName(), component.toString());
        } catch (SecurityException e) {
            CnCLogger.Log.e("Download service could not be started due to security exception. Downloads will not progress", e);
            // The message is captured now because the runnable reads it after the catch block has
            // exited.
            final String reason = e.getLocalizedMessage();
            try {
                // Created once and reused. It is bound to the main looper, so the failure
                // broadcast is always sent on the main thread.
                if (postHandler == null) {
                    postHandler = new Handler(Looper.getMainLooper());
                }
                postHandler.postDelayed(new Runnable() {

                    public final void run() {
                        String authority = CommonUtil.getAuthority(context);
                        Bundle b = new Bundle();
                        b.putString("failure_reason", reason);
                        // Clients match on this exact action string, prefixed by the authority.
                        CommonUtil.Broadcasts.sendBroadcast(authority + ".virtuoso.intent.action.SEVICE_STARTUP_FAILED", b, VirtuosoContentBox.ClientMessageReceiver.class);
                    }
                }, 1000);
            } catch (Exception e2) {
            }
        }
    }
}
