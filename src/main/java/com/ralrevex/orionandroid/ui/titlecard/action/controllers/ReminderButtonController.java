/*
 * Takes a listing's reminder state from the reminder store, keyed by the database listing id, and
 * toggles it on click. An existing reminder is removed at once. Otherwise a dialog picks the lead
 * time and a ReminderData is stored. Details either come ready from the caller or from a details
 * call that is subscribed on attach and released on detach. Results are posted through mHandler
 * before they touch state. Every change refreshes the button's accessibility text and, when given,
 * the primary metadata's reminder icon, then shows a notification.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.ralrevex.horizon.ui.primarymetadata.PrimaryMetadataBuilder;
import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.deeplink.DeeplinkCreator;
import com.ralrevex.orionandroid.executors.IAliveUpdate;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.executors.IUpdate;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.programReminder.ProgramReminderHelper;
import com.ralrevex.orionandroid.programReminder.ReminderData;
import com.ralrevex.orionandroid.ui.titlecard.action.controllers.notification.ReminderButtonControllerNotificationsKt;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelsModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.reminder.IReminderDetails;

import java.util.concurrent.TimeUnit;

/**
 * Sets or removes the reminder of a listing. Setting asks how long before the start to remind
 * (ProgramReminderHelper.REMINDER_TIME); the reminder icon of the primary metadata, when given,
 * follows the state. A listing known only by its id has its details loaded first: type 0 names a
 * listing, any other type a media group.
 */
public class ReminderButtonController extends BaseButtonController {

    /**
     * Same order and length as ProgramReminderHelper.REMINDER_TIME: the dialog's item index picks
     * the lead time from that array, so the two must stay aligned.
     */
    private static final int[] REMINDER_LABELS = {R.string.REMINDER_VALUE_0, R.string.REMINDER_VALUE_5_BEFORE,
            R.string.REMINDER_VALUE_15_BEFORE, R.string.REMINDER_VALUE_30_BEFORE, R.string.REMINDER_VALUE_60_BEFORE};

    private final Context context;
    private final INotificationManager notificationManager;
    @Nullable
    private final PrimaryMetadataBuilder primaryMetadataBuilder;
    /**
     * Null when the caller passed the details in; then nothing is loaded on attach.
     */
    @Nullable
    private final ICall<IReminderDetails> detailsCall;
    /**
     * Null until given or loaded; while null, clicks do nothing and the state shows as not set.
     */
    @Nullable
    private IReminderDetails details;

    /**
     * Errors are ignored: details stay null, so the button stays inert and no state update
     * happens.
     */
    private final IUpdate<IReminderDetails> detailsListener = new IUpdate<IReminderDetails>() {
        @Override
        public void onError(Throwable e) {
        }

        @Override
        public void onResult(final IReminderDetails response) {
            // The result is applied through mHandler, so details and the views change on the
            // handler's thread rather than the call's.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    details = response;
                    updateState();
                }
            });
        }
    };

    public ReminderButtonController(Context context, IReminderDetails details, INotificationManager notificationManager,
                                    @Nullable PrimaryMetadataBuilder primaryMetadataBuilder) {
        this(context, notificationManager, primaryMetadataBuilder, null);
        // Assigned after delegating, because the private constructor takes no details; with no
        // details call, attach only refreshes the state.
        this.details = details;
    }

    public ReminderButtonController(Context context, String listingId, INotificationManager notificationManager,
                                    @Nullable PrimaryMetadataBuilder primaryMetadataBuilder) {
        this(context, 0, listingId, notificationManager, primaryMetadataBuilder);
    }

    public ReminderButtonController(Context context, int type, String itemId, INotificationManager notificationManager,
                                    @Nullable PrimaryMetadataBuilder primaryMetadataBuilder) {
        // The call is only created here; it is subscribed and enqueued on attach.
        this(context, notificationManager, primaryMetadataBuilder, type == 0
                ? IViewModelFactory.Impl.get().getReminderDetailsByListingId(itemId)
                : IViewModelFactory.Impl.get().getReminderDetailsByMediaGroupId(itemId));
    }

    private ReminderButtonController(Context context, INotificationManager notificationManager,
                                     @Nullable PrimaryMetadataBuilder primaryMetadataBuilder,
                                     @Nullable ICall<IReminderDetails> detailsCall) {
        this.context = context;
        this.notificationManager = notificationManager;
        this.primaryMetadataBuilder = primaryMetadataBuilder;
        this.detailsCall = detailsCall;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taken into a final local so the dialog's callback stores the reminder for the
                // same details the click saw.
                final IReminderDetails current = details;
                // Without a database listing id there is no key for the reminder store, so the
                // click is ignored.
                if (current == null || current.getDatabaseListingId() == null) {
                    return;
                }
                // Removal needs no choice, so it skips the dialog.
                if (ProgramReminderHelper.hasReminder(current.getDatabaseListingId())) {
                    ProgramReminderHelper.removeReminder(current.getDatabaseListingId());
                    onReminderChanged(R.string.ACCESSIBILITY_ASSET_ACTION_CANCEL_REMINDER);
                    return;
                }
                String[] labels = new String[REMINDER_LABELS.length];
                for (int i = 0; i < labels.length; i++) {
                    labels[i] = context.getString(REMINDER_LABELS[i]);
                }
                new AlertDialog.Builder(context).setItems(labels, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // REMINDER_TIME holds milliseconds, converted to whole minutes with
                        // truncation; a value of 300000 would give 5.
                        setReminder(current, (int) TimeUnit.MILLISECONDS.toMinutes(ProgramReminderHelper.REMINDER_TIME[which]));
                    }
                }).show();
            }
        };
    }

    private void setReminder(final IReminderDetails current, final int remindBeforeMinutes) {
        // A station title already present is used directly, with no channel lookup.
        if (current.getStationTitle() != null) {
            setReminder(current, current.getStationTitle(), remindBeforeMinutes);
            return;
        }
        // The details name the channel from the stored channels, which a card opened before they
        // are loaded lacks: the channel is asked for (the call loads them), so the reminder names it.
        IViewModelFactory.Impl.get().getChannelsModelForStationId(current.getStationId()).enqueueAutoUnsubscribe(new IAliveUpdate<IChannelsModel>() {
            @Override
            public boolean isAlive() {
                // Always alive, so the reminder is still stored even if the card has gone when the
                // channels arrive.
                return true;
            }

            @Override
            public void onResult(IChannelsModel channels) {
                // The first channel's title names the reminder; a null model or empty list gives a
                // null channel name, but the reminder is still set.
                mHandler.post(() -> setReminder(current, channels == null || channels.getChannels().isEmpty() ? null
                        : channels.getChannels().get(0).getChannelTitle(), remindBeforeMinutes));
            }

            @Override
            public void onError(Throwable e) {
                // A failed lookup still stores the reminder, only without a channel name, so the
                // chosen lead time is kept.
                mHandler.post(() -> setReminder(current, null, remindBeforeMinutes));
            }
        });
    }

    private void setReminder(IReminderDetails current, String channelName, int remindBeforeMinutes) {
        // Times come from the listing's time details, the lead time is in minutes, and the program
        // link is built from the station, program and listing ids.
        ReminderData reminder = new ReminderData();
        reminder.setId(current.getDatabaseListingId());
        reminder.setIdAsString(current.getListingId());
        reminder.setStationId(current.getStationId());
        reminder.setProgramName(current.getTitle());
        reminder.setChannelName(channelName);
        reminder.setStartTime(current.getListingTimeDetails().getStartTime());
        reminder.setEndTime(current.getListingTimeDetails().getEndTime());
        reminder.setRemindBefore(remindBeforeMinutes);
        reminder.setProgramUri(DeeplinkCreator.createListingLink(current.getStationId(), current.getProgramId(), current.getListingId()));
        ProgramReminderHelper.setReminder(reminder);
        onReminderChanged(R.string.ACCESSIBILITY_REMINDER_SET);
    }

    private void onReminderChanged(int messageRes) {
        updateState();
        // With no notification manager the state is still refreshed; only the notification is
        // skipped.
        if (notificationManager != null) {
            ReminderButtonControllerNotificationsKt.showReminderNotification(context, notificationManager, messageRes);
        }
    }

    private void updateState() {
        IReminderDetails current = details;
        // False when details are missing or lack a database listing id, so such a card always
        // offers setting a reminder.
        boolean isSet = current != null && current.getDatabaseListingId() != null
                && ProgramReminderHelper.hasReminder(current.getDatabaseListingId());
        // mActionButton is null until the button view is bound; then only the metadata icon is
        // updated.
        if (mActionButton != null) {
            updateContentDescription(context.getString(isSet
                    ? R.string.ACCESSIBILITY_ASSET_ACTION_CANCEL_REMINDER : R.string.ACCESSIBILITY_ASSET_ACTION_SET_REMINDER));
        }
        if (primaryMetadataBuilder != null) {
            primaryMetadataBuilder.setReminder(isSet ? View.VISIBLE : View.GONE);
            // The builder applies the icon change only when build is called.
            primaryMetadataBuilder.build();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loads only while no details are held; given or already loaded details just refresh the
        // state, so a re-attach after loading starts no new call.
        if (detailsCall != null && details == null) {
            detailsCall.subscribe(detailsListener);
            detailsCall.enqueue();
        } else {
            updateState();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Unsubscribing stops a result that arrives after detach from reaching this controller.
        super.onDetachedFromWindow();
        if (detailsCall != null) {
            detailsCall.unsubscribe(detailsListener);
        }
    }
}
