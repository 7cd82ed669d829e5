/*
 * Shows the delete confirmation for a set of recordings. When any item is still planned,
 * confirmation goes through an interactive notification instead of a popup and the method returns
 * early; otherwise a one-entry HznPopupMenu titled with the item count is shown at the anchor.
 * Both paths hand over confirmClickProcedure and dismissAction, so the caller learns of confirm
 * and dismissal the same way.
 */
package com.ralrevex.orionandroid.ui.myvideos.recordings;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.extensions.common.IProcedure;
import com.ralrevex.orionandroid.notifications.common.INotificationManager;
import com.ralrevex.orionandroid.ui.myvideos.recordings.notification.DeleteEpisodesDialogControllerNotificationsKt;
import com.ralrevex.orionandroid.viewmodel.recording.dvr.DvrDeleteSelection;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.model.IDvrRecordingItem;
import com.ralrevex.ui.base.popup.HznPopupMenu;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;

public class DeleteEpisodesDialogController extends NdvrRecordingsDialogsController {

    public DeleteEpisodesDialogController(INotificationManager notificationManager) {
        super(notificationManager);
    }

    @Override
    public void showConfirmDialog(@NotNull final View anchorView,
                                  @NotNull Collection<IDvrRecordingItem> itemsToDelete,
                                  @NotNull final IProcedure<DvrDeleteSelection> confirmClickProcedure,
                                  @NotNull final Runnable dismissAction) {

        boolean anyPlanned = false;
        // Stops at the first item whose recording state equals the PLANNED key; an empty
        // collection leaves this false and still shows the popup.
        for (IDvrRecordingItem item : itemsToDelete) {
            if (RecordingState.PLANNED.getStringKey().equals(item.getRecordingState())) {
                anyPlanned = true;
                break;
            }
        }

        if (anyPlanned) {
            DeleteEpisodesDialogControllerNotificationsKt
                    .showInteractiveConfirmNotification(anchorView.getContext(),
                            mNotificationManager, confirmClickProcedure, dismissAction);

            return;
        }

        final Context context = anchorView.getContext();

        int size = itemsToDelete.size();

        final View itemView = View.inflate(context, R.layout.item_popup_menu_default, null);
        final HznPopupMenu menu = new HznPopupMenu(context, itemView);

        // The plural form is chosen by size and then formatted with it, e.g. three items pick the
        // resource's form for three and fill 3 into it.
        String itemTitle = String.format(context.getResources().getQuantityString(R.plurals.ndvr_delete_recordings, size), size);

        TextView title = (TextView) itemView.findViewById(R.id.item_popup_menu_title_text_view);
        title.setText(itemTitle);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming from the popup always requests DELETE_RECORDED, then closes the menu.
                confirmClickProcedure.apply(DvrDeleteSelection.DELETE_RECORDED);
                menu.dismiss();
            }
        });

        menu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // dismissAction runs from this listener rather than from the click handler, so it
                // is tied to the menu closing.
                dismissAction.run();
            }
        });

        menu.show(anchorView, 0, anchorView.getHeight());
    }

}
