/*
 * Checks the handoff between the download engine and the app. The engine's lookup of the app's
 * service starter resolves to OfflineServiceStarter. Given the engine's start-service broadcast,
 * that starter starts the engine's service with a foreground notification on the offline
 * notification channel, and that channel then exists in the notification manager.
 */
package com.ralrevex.orionandroid.offline.briridor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.briridor.virtuososdk.service.CnCForegroundServiceHandler;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.service.VirtuosoServiceStarter;
import com.briridor.virtuososdk.utility.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OfflineServiceStarterTest {

    /** The engine finds the app's starter in the manifest, and its start request starts the engine's service in the foreground. */
    @Test
    public void theEnginesStartRequestStartsItsServiceWithTheOfflineNotice() throws Exception {
        Application context = RuntimeEnvironment.getApplication();
        Class<? extends VirtuosoServiceStarter> starter = CommonUtil.appsServiceStarterClass(context);
        assertEquals(OfflineServiceStarter.class, starter);

        // The receiver is created through its public no-argument constructor and called directly
        // with the start action, as the engine would broadcast it.
        starter.newInstance().onReceive(context, new Intent("virtuoso.intent.action.START_SERVICE"));

        // Robolectric records started services instead of running them, so the start intent can be
        // inspected here.
        Intent started = shadowOf(context).getNextStartedService();
        assertEquals(VirtuosoService.class.getName(), started.getComponent().getClassName());
        // The foreground notification travels inside the start intent, and the engine's own helper
        // reads it back out.
        Notification notice = CnCForegroundServiceHandler.notificationFromIntent(started);
        assertEquals("OfflineNotificationChannel", notice.getChannelId());
        assertNotNull(context.getSystemService(NotificationManager.class).getNotificationChannel("OfflineNotificationChannel"));
    }
}
