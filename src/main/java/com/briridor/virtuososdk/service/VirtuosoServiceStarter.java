package com.briridor.virtuososdk.service;

import android.content.Context;
import android.content.Intent;

import com.briridor.virtuososdk.utility.logger.CnCLogger;

/**
 * Base of the receiver that an app declares in its manifest to start the download service: on
 * the START_SERVICE broadcast (and when the device has booted) it starts {@link VirtuosoService}
 * with the broadcast's extras and the app's foreground notification.
 */
public abstract class VirtuosoServiceStarter extends CnCForegroundServiceHandler
{
    @Override
    protected void internalHandleReceivedIntent(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("virtuoso.intent.action.START_SERVICE".equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action))
        {
            CnCLogger.Log.i("starting download service for " + action);
            Intent service = new Intent(context, VirtuosoService.class);
            service.setAction(action);
            if (intent.getExtras() != null) {
                service.putExtras(intent.getExtras());
            }
            startForegroundServiceSafely(context, service, getForegroundServiceNotification(context, intent));
        }
    }
}
