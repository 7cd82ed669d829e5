/*
 * Base for the dialogs around deleting network recordings: subclasses supply the confirmation UI,
 * and the shared error path turns a delete failure into a notification through the notification
 * manager passed in at construction.
 */
package com.ralrevex.orionandroid.ui.myvideos.recordings;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.common.IProcedure;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.ui.myvideos.recordings.notification.RecordingNotifications;
import com.ralrevex.orionandroid.viewmodel.recording.dvr.DvrDeleteSelection;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.exception.DeleteRecordingsFailException;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.exception.DeleteRecordingsPartiallyFailedException;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;

import java.util.Collection;

public abstract class NdvrRecordingsDialogsController {
    /**
     * Held for subclasses, which pass it to their notification helpers.
     */
    protected final INotificationManager mNotificationManager;

    /**
     * Package-private, so only classes in this package can extend it.
     */
    NdvrRecordingsDialogsController(INotificationManager notificationManager) {
        mNotificationManager = notificationManager;
    }

    public abstract void showConfirmDialog(@NonNull View anchorView,
                                           @NonNull Collection<IDvrRecordingItem> itemsToDelete,
                                           @NonNull IProcedure<DvrDeleteSelection> confirmClickProcedure,
                                           @NonNull Runnable dismissAction);

    public void showErrorDialog(Context ctx, Throwable t, IProcedure<Void> retryAction) {
        // A full failure gets an interactive notification carrying retryAction; a partial failure
        // gets a plain NDVR_DELETING_FAILED message without retry; any other throwable shows
        // nothing.
        if (t instanceof DeleteRecordingsFailException) {
            RecordingNotifications.showInteractiveErrorNotification(ctx, retryAction, mNotificationManager);
        } else if (t instanceof DeleteRecordingsPartiallyFailedException) {
            RecordingNotifications.showFeedbackNotification(ctx, R.string.NDVR_DELETING_FAILED, mNotificationManager);
        }
    }

}
