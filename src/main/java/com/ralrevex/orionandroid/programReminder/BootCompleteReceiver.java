/*
 * Handles reminder and boot broadcasts. A show-reminder action is offered to in-app listeners
 * first and is shown as a notification only if none took it. Boot completion clears expired
 * reminders and then restores reminders.
 */
package com.ralrevex.orionandroid.programReminder;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BootCompleteReceiver extends BaseBootCompleteReceiver {
    @Override
    public void onReceive(Context contex, @NonNull Intent intent) {
        final String action = intent.getAction();
        if ("com.ralrevex.vtr.ACTION_SHOW_REMINDER".equals(action)) {
            // an active in-app listener takes the reminder; otherwise show it as a notification
            if (LocalBroadcastManager.getInstance(contex).sendBroadcast(intent)) {
                return;
            }
            ProgramReminderHelper.showReminderNotification(intent);
        } else {
            // Every other action passes to the base handler first, and only boot completion then
            // triggers the reminder calls.
            super.onReceive(contex, intent);
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                ProgramReminderHelper.clearExpiredReminders();
                ProgramReminderHelper.restoreReminders();
            }
        }
    }
}
