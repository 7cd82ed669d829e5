/*
 * Reacts to activity lifecycle and app foreground or background changes. It keeps the MQTT
 * connection up for logged-in users, updates cast state, dismisses the current dialog with its
 * activity, and triggers license sync and virtual profile loading. Notification state is switched
 * by two delayed broadcasts to OfflineEngineEventReceiver, and each transition cancels the pending
 * opposite alarm before setting its own.
 */
package com.ralrevex.orionandroid

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import by.istin.android.xcore.ContextHolder
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager
import com.ralrevex.orionandroid.cast.ICastProvider
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.mqtt.IOboMqttManager
import com.ralrevex.orionandroid.offline.notifications.OfflineEngineEventReceiver
import com.ralrevex.orionandroid.offline.util.IOfflineLicenseSyncScheduler
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.VirtualProfilesService

class ActivityForegroundListener(private val oboMqttManager: IOboMqttManager)
    : ActivityStateListener() {
    companion object {
        private const val ACTION_DISABLE_NOTIFICATIONS = "com.ralrevex.vtr.INTENT_DISABLE_NOTIFICATIONS"
        private const val ACTION_ENABLE_NOTIFICATIONS = "com.ralrevex.vtr.INTENT_ENABLE_NOTIFICATIONS"

        /**
         * Both intents use request code 0 but differ in action, so they are two distinct
         * PendingIntents; FLAG_UPDATE_CURRENT reuses an existing one that has the same action.
         */
        private fun createBroadcastIntent(context: Context, action: String): PendingIntent {
            return PendingIntent.getBroadcast(
                context, 0,
                Intent(context, OfflineEngineEventReceiver::class.java)
                    .setAction(action), PendingIntent.FLAG_UPDATE_CURRENT
            )
        }
    }

    /**
     * Lazy, so the dialog manager is first looked up when an activity is destroyed.
     */
    private val dialogManager by lazy { IDialogManager.Impl.get() }
    private val alarmManager = ContextHolder.get().getSystemService(Context.ALARM_SERVICE) as AlarmManager
    private val disableNotificationsIntent = createBroadcastIntent(ContextHolder.get(), ACTION_DISABLE_NOTIFICATIONS)
    private val enableNotificationsIntent = createBroadcastIntent(ContextHolder.get(), ACTION_ENABLE_NOTIFICATIONS)

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        super.onActivityCreated(activity, savedInstanceState)
        (activity as? IOfflineLicenseSyncScheduler)?.let {
            // At creation, the sync runs only when the default state is -1; onForeground schedules
            // it with no such check.
            if (it.getDefaultState() == -1) {
                it.scheduleLicenseSync()
            }
        }
    }

    override fun onActivityResumed(activity: Activity?) {
        super.onActivityResumed(activity)
        ICastProvider.Impl.get().update()
    }

    override fun onActivityDestroyed(activity: Activity?) {
        super.onActivityDestroyed(activity)
        dialogManager.dismissCurrentDialog(activity)
    }

    override fun onActivityStarted(activity: Activity?) {
        super.onActivityStarted(activity)

        val horizonConfig = HorizonConfig.getInstance()

        // Connects only when the user is logged in and the connection is not already up, so a
        // start with a live connection makes no connect call.
        if (horizonConfig.isLoggedIn && oboMqttManager.connection.isConnected.not()) {
            oboMqttManager.connection.connect()
        }
    }

    override fun onBackground(activity: Activity?) {
        super.onBackground(activity)

        // Cancelling the pending disable broadcast first means that a quick return followed by
        // leaving within 3 s ends with only the enable broadcast firing, 3000 ms later on the
        // elapsed-time clock.
        alarmManager.cancel(disableNotificationsIntent)
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 3000L, enableNotificationsIntent)

        val horizonConfig = HorizonConfig.getInstance()
        horizonConfig.isReadyForActionAfterRestoring = true
    }

    override fun onForeground(activity: Activity?) {
        super.onForeground(activity)
        alarmManager.cancel(enableNotificationsIntent)
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 3000L, disableNotificationsIntent)

        (activity as? IOfflineLicenseSyncScheduler)?.scheduleLicenseSync()
        VirtualProfilesService().loadAndStoreAsync()
    }

}
