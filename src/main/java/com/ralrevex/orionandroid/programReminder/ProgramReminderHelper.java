/*
 * Schedules, stores, restores, shows and cancels TV program reminders. setReminder adds the id to
 * an in-memory set, sets an exact wake-up alarm whose broadcast intent carries every reminder
 * field as an extra, and writes the row to the reminders table on a background thread.
 * restoreReminders rebuilds the alarms and the id set from that table. When an alarm intent comes
 * back, showReminderNotification or showDialog turns its extras into a message, shows it as a
 * notification or a modal dialog, and then removeReminder cancels the alarm, broadcasts a local
 * change and deletes the row.
 */
package com.ralrevex.orionandroid.programReminder;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;
import by.istin.android.xcore.db.IDBConnection;
import by.istin.android.xcore.utils.ContentUtils;

import com.ralrevex.orionandroid.ContentProvider;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.AppUtils;
import com.ralrevex.orionandroid.componentprovider.editmodel.IModelEditor;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.extensions.ContextKt;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.model.ProgramReminders;
import com.ralrevex.orionandroid.model.unspecified.LearnEventModel;
import com.ralrevex.orionandroid.network.util.TimeFormatUtils;
import com.ralrevex.orionandroid.offline.notifications.INotificationChannelParams;
import com.ralrevex.orionandroid.offline.notifications.NotificationChannelCreator;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.ui.activity.MainActivity;
import com.ralrevex.orionandroid.ui.activity.MainTabletActivity;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.ui.startup.LaunchActivity;
import com.ralrevex.orionandroid.utils.UiUtil;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

public final class ProgramReminderHelper {

    public static final String CHANGED_REMINDER_ACTION = "ACTION_CHANGED_REMINDER";
    public static final String IS_FROM_REMINDER_EXTRA = "is_from_reminder_extra";
    public static final String SHOW_REMINDER_ACTION = "com.ralrevex.vtr.ACTION_SHOW_REMINDER";
    /**
     * Offsets in milliseconds for 0, 5, 15, 30 and 60 minutes: the same minute values that
     * getReminderLabel and getFriendlyBeforeTime turn into text.
     */
    public static final long[] REMINDER_TIME = new long[]{0, TimeUnit.MINUTES.toMillis(5), TimeUnit.MINUTES.toMillis(15), TimeUnit.MINUTES.toMillis(30), TimeUnit.MINUTES.toMillis(60)};
    /**
     * Ids of reminders that this process has scheduled or restored. It starts empty and is filled
     * only by setReminder and restoreReminders, so hasReminder is false for stored rows until
     * restoreReminders has run. It is synchronized because restoreReminders adds ids from a worker
     * thread while other calls add or remove ids on the caller's thread.
     */
    private final static Collection<Long> scheduledReminderIds = Collections.synchronizedSet(new HashSet<Long>());
    /**
     * The last dialog opened by showReminderDialog, kept so hideReminderDialog can dismiss it. A
     * newer dialog replaces this reference.
     */
    private static AlertDialog reminderDialog;
    private static IReminderNotifyListener reminderNotifyListener;

    /**
     * Maps a lead time in minutes to its label, such as 15 to REMINDER_VALUE_15. It returns null
     * for 0 and for any value it does not list, so showReminder uses it only when the lead time is
     * not 0.
     */
    private static String getReminderLabel(final int remindBefore) {
        Context context = ContextHolder.get();
        @StringRes int id = 0;
        if (remindBefore == 5) {
            id = R.string.REMINDER_VALUE_5;
        } else if (remindBefore == 15) {
            id = R.string.REMINDER_VALUE_15;
        } else if (remindBefore == 30) {
            id = R.string.REMINDER_VALUE_30;
        } else if (remindBefore == 60) {
            id = R.string.REMINDER_VALUE_60;
        }
        return (id != 0) ? context.getString(id) : null;
    }

    static void showReminderNotification(Intent intent) {
        showReminder(intent, true, null);
    }

    /**
     * Builds the reminder text from the alarm intent's extras and shows it in one of two ways. A
     * missing ID, START_TIME or REMIND_BEFORE_IN_MINUTES extra reads as 0. With remindBefore 0 the
     * "now" body uses only the program and channel names. With 15 the body also has the formatted
     * start time and the 15-minute label. The reminder is removed after either path, even when the
     * dialog is not shown because the activity is gone, so each alarm produces one reminder.
     */
    private static void showReminder(Intent intent, boolean notification, Activity activity) {
        final Long id = intent.getLongExtra(ProgramReminders.ID, 0);
        String programName = intent.getStringExtra(ProgramReminders.PROGRAM_NAME);
        String channelName = intent.getStringExtra(ProgramReminders.CHANNEL_NAME);
        Long startTime = intent.getLongExtra(ProgramReminders.START_TIME, 0);

        // This formats the program's stored start time, not the alarm time, so the message says
        // when the program begins.
        final String friendlyDateTime = TimeFormatUtils.getBaseTimeFormat().format(startTime);
        final int remindBefore = intent.getIntExtra(ProgramReminders.REMIND_BEFORE_IN_MINUTES, 0);
        final String label = getReminderLabel(intent.getIntExtra(ProgramReminders.REMIND_BEFORE_IN_MINUTES, 0));
        final String notificationContent;
        if (remindBefore == 0) {
            notificationContent = ContextHolder.get().getString(R.string.REMINDER_BODY_NOW, programName, channelName);
        } else {
            notificationContent = ContextHolder.get().getString(R.string.REMINDER_BODY, programName, channelName, friendlyDateTime, label);
        }
        // The program URI becomes the data of the launch intent, which is what the opened screen
        // receives.
        final Uri programUri = Uri.parse(intent.getStringExtra(ProgramReminders.PROGRAM_URI));
        if (notification) {
            showNotification(id, notificationContent, programUri);
        } else {
            showReminderDialog(id, notificationContent, programUri, activity);
        }
        removeReminder(id);
    }

    /**
     * Posts a high-priority notification that closes when tapped. It uses the reminder id, cut to
     * an int, as the notification id, so the dialog buttons in showReminderDialog can cancel the
     * same notification by that number.
     */
    private static void showNotification(final Long id, final CharSequence notificationContent, final Uri programUri) {
        Context context = ContextHolder.get();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "REMINDER_NOTIFICATION_CHANNEL_ID");
        builder.setContentTitle(context.getString(R.string.BRANDED_APPLICATION_TITLE));
        builder.setContentText(notificationContent);
        builder.setPriority(Notification.PRIORITY_HIGH);
        builder.setSmallIcon(getNotificationIcon());
        builder.setShowWhen(true);
        builder.setOngoing(false);
        builder.setAutoCancel(true);

        // -1 sets every default bit (Notification.DEFAULT_ALL): sound, vibration and lights.
        int defaults = -1;

        builder.setDefaults(defaults);
        builder.setStyle(new NotificationCompat.BigTextStyle().bigText(notificationContent));
        // The activity opened on tap comes from createLaunchIntent with the held application
        // context, so the target depends on that context's type.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, createLaunchIntent(context, programUri), 0));
        if (UiUtil.hasO()) {
            // On Android O and later a notification is shown only on an existing channel, so the
            // channel used by the builder is created here before notify.
            new NotificationChannelCreator().create(ContextHolder.get(), INotificationChannelParams.Impl.getBuilder().setChannelId("REMINDER_NOTIFICATION_CHANNEL_ID").setImportance(NotificationManagerCompat.IMPORTANCE_HIGH).setLightsEnabled(true).setVibrationEnabled(true).build());
        }
        Notification notification = builder.build();
        ((NotificationManager) AppUtils.get(context, Context.NOTIFICATION_SERVICE)).notify(id.intValue(), notification);
    }

    /**
     * Shows the reminder as a dialog over the given activity, and does nothing if the activity is
     * no longer alive. The dialog cannot be dismissed by back or outside touch, so the user must
     * choose Open or Cancel. Both buttons cancel any notification with the same id. Open also
     * starts the program screen through createLaunchIntent, using the activity as context.
     */
    private static void showReminderDialog(final Long id, final CharSequence notificationContent, final Uri programUri, final Activity activity) {
        if (!ContextKt.isContextAlive(activity)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setPositiveButton(R.string.BUTTON_OPEN_NOCAPS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = createLaunchIntent(activity, programUri);
                activity.startActivity(intent);
                ((NotificationManager) AppUtils.get(ContextHolder.get(), Context.NOTIFICATION_SERVICE)).cancel(id.intValue());
            }
        }).setNegativeButton(R.string.BUTTON_CANCEL, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((NotificationManager) AppUtils.get(ContextHolder.get(), Context.NOTIFICATION_SERVICE)).cancel(id.intValue());
            }
        }).setMessage(notificationContent);

        builder.setCancelable(false);
        reminderDialog = builder.show();
    }

    private static @DrawableRes
    int getNotificationIcon() {
        // From Lollipop onward the status-bar icon is used instead of the full app icon.
        boolean useWhiteIcon = UiUtil.hasL();
        return useWhiteIcon ? R.drawable.ic_status_bar : R.drawable.ic_app_icon;
    }


    /**
     * Picks the screen to open. Inside a BaseMenuActivity it opens the tablet or phone main
     * activity, depending on HorizonConfig's large-screen flag. From any other context it opens
     * LaunchActivity. The flag extra marks that the launch came from a reminder.
     */
    private static Intent createLaunchIntent(final Context context, final Uri programUri) {
        final Class<? extends Context> mainActivityClass;
        if (context instanceof BaseMenuActivity) {
            mainActivityClass = HorizonConfig.getInstance().isLarge() ? MainTabletActivity.class : MainActivity.class;
        } else {
            mainActivityClass = LaunchActivity.class;
        }
        Intent intent = new Intent(context, mainActivityClass);
        intent.setData(programUri);
        intent.putExtra(IS_FROM_REMINDER_EXTRA, true);
        return intent;
    }

    // Converts the program start (server time) into local device time minus the reminder offset.
    public static Long calculateReminderTime(Long programStart, int remindBefore) {
        // This is server time minus device time. Example: the server is 120,000 ms ahead, the
        // program starts at 1,000,000,000 server ms and remindBefore is 15. The result is
        // 1,000,000,000 − 120,000 − 900,000 = 998,980,000 in device time, the clock that
        // RTC_WAKEUP alarms use.
        long timeDifference = IServerTime.Impl.get().getServerTime() - System.currentTimeMillis();
        return programStart - timeDifference - TimeUnit.MINUTES.toMillis(remindBefore);
    }

    public static void clearExpiredReminders() {
        IViewModelFactory.Impl.get().deleteExpiredReminders().enqueue();
    }

    /**
     * Sets a wall-clock wake-up alarm for the reminder using the strictest API the device has.
     * From M it uses setExactAndAllowWhileIdle, which also fires in Doze. From KitKat it uses
     * setExact. Before that it uses set, which is exact on those versions. AlarmManager delivers
     * an alarm whose time has already passed right away.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private static void scheduleAlarm(ReminderData reminder) {
        AlarmManager alarmManager = (AlarmManager) AppUtils.get(ContextHolder.get(), Context.ALARM_SERVICE);
        long alarmTime = calculateReminderTime(reminder.getStartTime(), reminder.getRemindBefore());
        PendingIntent pendingIntent = createAlarmPendingIntent(reminder);
        if (UiUtil.hasM()) {
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        } else if (UiUtil.hasKitKat()) {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmTime, pendingIntent);
        }
    }

    /**
     * The request code is the id plus the lead time, for example id 42 with 15 minutes gives 57.
     * removeReminder rebuilds the same ReminderData so that this method returns a matching
     * PendingIntent, which it can then cancel.
     */
    static PendingIntent createAlarmPendingIntent(final ReminderData reminder) {
        Context context = ContextHolder.get();
        Intent intent = createReminderIntent(reminder);
        intent.setAction(SHOW_REMINDER_ACTION);
        return PendingIntent.getBroadcast(context, reminder.getId().intValue() + reminder.getRemindBefore(), intent, 0);
    }

    /**
     * Targets BootCompleteReceiver and copies every reminder field into extras. The keys are the
     * column names that setReminder writes and that showReminder and removeReminder read back.
     */
    static Intent createReminderIntent(final ReminderData remainder) {
        Intent intent = new Intent(ContextHolder.get(), BootCompleteReceiver.class);
        intent.putExtra(ProgramReminders.ID, remainder.getId());
        intent.putExtra("id_as_string", remainder.getIdAsString());
        intent.putExtra("station_id", remainder.getStationId());
        intent.putExtra(ProgramReminders.PROGRAM_NAME, remainder.getProgramName());
        intent.putExtra(ProgramReminders.CHANNEL_NAME, remainder.getChannelName());
        intent.putExtra(ProgramReminders.START_TIME, remainder.getStartTime());
        intent.putExtra(ProgramReminders.END_TIME, remainder.getEndTime());
        intent.putExtra(ProgramReminders.REMIND_BEFORE_IN_MINUTES, remainder.getRemindBefore());
        intent.putExtra(ProgramReminders.PROGRAM_URI, remainder.getProgramUri());
        return intent;
    }

    /**
     * Unlike getReminderLabel, this also has a label for 0, for the "at start" choice. Any value
     * other than 0, 5, 15, 30 or 60 gives null.
     */
    public static String getFriendlyBeforeTime(long remindBefore) {
        Context context = ContextHolder.get();
        @StringRes int id = 0;
        if (remindBefore == 0L) {
            id = R.string.REMINDER_VALUE_0;
        } else if (remindBefore == 5L) {
            id = R.string.REMINDER_VALUE_5_BEFORE;
        } else if (remindBefore == 15L) {
            id = R.string.REMINDER_VALUE_15_BEFORE;
        } else if (remindBefore == 30L) {
            id = R.string.REMINDER_VALUE_30_BEFORE;
        } else if (remindBefore == 60L) {
            id = R.string.REMINDER_VALUE_60_BEFORE;
        }
        return (id != 0) ? context.getString(id) : null;
    }

    /**
     * Answers from the in-memory set only, without reading the database.
     */
    public static boolean hasReminder(Long id) {
        return scheduledReminderIds.contains(id);
    }

    public static void hideReminderDialog() {
        if (reminderDialog != null && reminderDialog.isShowing()) {
            reminderDialog.dismiss();
        }
    }

    public static void removeOnReminderNotifyListener() {
        reminderNotifyListener = null;
    }

    /**
     * The id leaves the in-memory set at once, so hasReminder is false right after this call. A
     * new thread then loads the stored row and, if one is found, cancels its alarm and broadcasts
     * CHANGED_REMINDER_ACTION with the reminder's fields. The row is deleted in every case. If no
     * row is found, no alarm is cancelled and nothing is broadcast.
     */
    public static void removeReminder(final Long id) {
        scheduledReminderIds.remove(id);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ContentValues data = ContentUtils.getEntity(ContextHolder.get(), ProgramReminders.class, ProgramReminders.ID + "=?", String.valueOf(id));
                if (data != null) {
                    AlarmManager alarmManager = ((AlarmManager) AppUtils.get(ContextHolder.get(), Context.ALARM_SERVICE));
                    ReminderData reminderData = new ReminderData();
                    reminderData.setId(data.getAsLong(ProgramReminders.ID));
                    reminderData.setIdAsString(data.getAsString("id_as_string"));
                    reminderData.setStationId(data.getAsString("station_id"));
                    reminderData.setProgramName(data.getAsString(ProgramReminders.PROGRAM_NAME));
                    reminderData.setChannelName(data.getAsString(ProgramReminders.CHANNEL_NAME));
                    reminderData.setStartTime(data.getAsLong(ProgramReminders.START_TIME));
                    reminderData.setEndTime(data.getAsLong(ProgramReminders.END_TIME));
                    reminderData.setProgramUri(data.getAsString(ProgramReminders.PROGRAM_URI));
                    reminderData.setRemindBefore(data.getAsInteger(ProgramReminders.REMIND_BEFORE_IN_MINUTES));

                    // The cancel works only because the stored id and lead time give the same
                    // request code and intent that scheduleAlarm used.
                    PendingIntent pendingIntent = createAlarmPendingIntent(reminderData);
                    alarmManager.cancel(pendingIntent);

                    Intent intent = createReminderIntent(reminderData);
                    intent.setAction(CHANGED_REMINDER_ACTION);
                    LocalBroadcastManager.getInstance(ContextHolder.get()).sendBroadcast(intent);
                }

                ContentProvider.getWritableConnection().delete(ProgramReminders.TABLE, ProgramReminders.ID + "= ?", new String[]{String.valueOf(id)});
            }
        }).start();
    }

    /**
     * Rebuilds every stored reminder on a background thread, setting its alarm and adding its id
     * to the set. Rows are not filtered by time here, so an alarm whose time has passed fires at
     * once. clearExpiredReminders is the separate way to drop such rows.
     */
    public static void restoreReminders() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<ContentValues> reminders = ContentUtils.getEntities(ContextHolder.get(), ProgramReminders.class, null);
                if (reminders != null) {
                    for (ContentValues reminder : reminders) {
                        ReminderData reminderData = new ReminderData();
                        reminderData.setId(reminder.getAsLong(ProgramReminders.ID));
                        reminderData.setIdAsString(reminder.getAsString("id_as_string"));
                        reminderData.setStationId(reminder.getAsString("station_id"));
                        reminderData.setProgramName(reminder.getAsString(ProgramReminders.PROGRAM_NAME));
                        reminderData.setChannelName(reminder.getAsString(ProgramReminders.CHANNEL_NAME));
                        reminderData.setStartTime(reminder.getAsLong(ProgramReminders.START_TIME));
                        reminderData.setEndTime(reminder.getAsLong(ProgramReminders.END_TIME));
                        reminderData.setProgramUri(reminder.getAsString(ProgramReminders.PROGRAM_URI));
                        reminderData.setRemindBefore(reminder.getAsInteger(ProgramReminders.REMIND_BEFORE_IN_MINUTES));

                        scheduleAlarm(reminderData);
                        scheduledReminderIds.add(reminderData.getId());
                    }
                }
            }
        }).start();
    }

    public static void setOnReminderNotifyListener(IReminderNotifyListener listener) {
        reminderNotifyListener = listener;
    }

    /**
     * The id set and the alarm are updated on the caller's thread, so hasReminder is true as soon
     * as this returns. The database write and the CHANGED_REMINDER_ACTION broadcast follow on a
     * new thread. Because of insertOrReplace, setting a reminder again with the same id overwrites
     * the stored row.
     */
    public static void setReminder(final ReminderData reminder) {
        scheduledReminderIds.add(reminder.getId());
        scheduleAlarm(reminder);
        new Thread(new Runnable() {
            @Override
            public void run() {
                IDBConnection db = ContentProvider.getWritableConnection();
                ContentValues values = new ContentValues();
                values.put(ProgramReminders.ID, reminder.getId());
                values.put("id_as_string", reminder.getIdAsString());
                values.put("station_id", reminder.getStationId());
                values.put(ProgramReminders.PROGRAM_NAME, reminder.getProgramName());
                values.put(ProgramReminders.CHANNEL_NAME, reminder.getChannelName());
                values.put(ProgramReminders.START_TIME, reminder.getStartTime());
                values.put(ProgramReminders.END_TIME, reminder.getEndTime());
                values.put(ProgramReminders.REMIND_BEFORE_IN_MINUTES, reminder.getRemindBefore());
                values.put(ProgramReminders.PROGRAM_URI, reminder.getProgramUri());
                db.insertOrReplace(ProgramReminders.TABLE, values);

                Intent intent = createReminderIntent(reminder);
                intent.setAction(CHANGED_REMINDER_ACTION);
                LocalBroadcastManager.getInstance(ContextHolder.get()).sendBroadcast(intent);
            }
        }).start();

        // The tracker gets the lead time in seconds: 15 minutes is sent as 900.
        ILgiTracker.Impl.get().trackSetReminder("internal", TimeUnit.MINUTES.toSeconds(reminder.getRemindBefore()));

        final String sdsId = reminder.getIdAsString();
        // Posts a learn event for the listing with the reminder's string id, stamped with server
        // time in seconds.
        LearnEventModel model = LearnEventModel.newBuilder()
                .setActionId(14)
                .setActionTime(IServerTime.Impl.get().getServerTimeInSeconds())
                .setContentSourceId("1")
                .setListingId(sdsId)
                .build();
        IModelEditor.Impl.get().postLearnEvents(model);
    }

    /**
     * Shows the reminder as a dialog, which also removes it, and then tells the single registered
     * listener the reminder's string id, if a listener is set.
     */
    public static void showDialog(Intent intent, final Activity activity) {
        showReminder(intent, false, activity);
        if (reminderNotifyListener != null) {
            String sdsId = intent.getStringExtra("id_as_string");
            reminderNotifyListener.reminderNotify(sdsId);
        }
    }

    /**
     * Callback registered through setOnReminderNotifyListener. It receives the string id of a
     * reminder shown by showDialog.
     */
    public interface IReminderNotifyListener {
        void reminderNotify(String sdsId);
    }

}
