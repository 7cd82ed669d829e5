/*
 * Picks one of two confirmations for deleting the selected recordings and passes the answer to the
 * caller's callbacks. The first planned item found sends the whole selection to the interactive
 * notification, which gets the same confirm and dismiss callbacks. Otherwise the dialog manager
 * builds and shows an alert: its delete button confirms with DELETE_RECORDED, and its cancel
 * button runs dismissAction. An empty selection takes the alert path.
 */
package com.ralrevex.orionandroid.ui.myvideos.recordings;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.extensions.common.IProcedure;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.ui.myvideos.recordings.notification.DeleteEpisodesDialogControllerNotificationsKt;
import com.ralrevex.orionandroid.viewmodel.recording.dvr.DvrDeleteSelection;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;

import java.util.Collection;

/**
 * Confirms deletion of the recordings selected in the recordings list. With a planned item among
 * them the notification asks whether to delete the planned episodes; otherwise an alert dialog asks
 * to delete the recorded ones.
 */
public class DeleteRecordingDialogController extends NdvrRecordingsDialogsController {

    /**
     * Builds and shows the alert. The notification path uses the notification manager held by the
     * base class.
     */
    private final IDialogManager dialogManager;

    public DeleteRecordingDialogController(IDialogManager dialogManager, INotificationManager notificationManager) {
        super(notificationManager);
        this.dialogManager = dialogManager;
    }

    @Override
    public void showConfirmDialog(@NonNull View anchorView,
                                  @NonNull Collection<IDvrRecordingItem> itemsToDelete,
                                  @NonNull final IProcedure<DvrDeleteSelection> confirmClickProcedure,
                                  @NonNull final Runnable dismissAction) {
        Context context = anchorView.getContext();
        for (IDvrRecordingItem item : itemsToDelete) {
            // States are compared as string keys, so an item counts as planned only when its state
            // string equals the key of PLANNED.
            if (RecordingState.PLANNED.getStringKey().equals(item.getRecordingState())) {
                DeleteEpisodesDialogControllerNotificationsKt.showInteractiveConfirmNotification(context,
                        mNotificationManager, confirmClickProcedure, dismissAction);
                // One planned item is enough, so the rest of the selection is not checked.
                return;
            }
        }

        ICustomAlertDialog dialog = dialogManager.getCustomAlertDialog(context);
        dialog.setTitleText(R.string.DELETE_RECORDINGS_TITLE);
        // The size of the selection fills the message's format argument, for example 3 for three
        // selected recordings.
        dialog.setMessage(String.format(context.getString(R.string.SAVED_CONTENT_REMOVE_CONFIRM), itemsToDelete.size()));
        dialog.setPositiveButton(R.string.BUTTON_DELETE, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming from the alert always asks to delete only the recorded content.
                confirmClickProcedure.apply(DvrDeleteSelection.DELETE_RECORDED);
            }
        });
        dialog.setNegativeButton(R.string.BUTTON_CANCEL, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAction.run();
            }
        });
        dialogManager.showAlertDialog(dialog);
    }
}
