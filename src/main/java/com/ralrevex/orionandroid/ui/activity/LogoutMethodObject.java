/*
 * Runs the account-switch logout flow from a menu activity. invoke saves settings on a
 * BaseMenuActivity and then shows a yes/cancel dialog. On yes, it logs out at once, or, when a
 * PlayerActivity is running, finishes the player and waits for the bookmark editor's next update
 * before logging out. Once LoginHelper reports success, channels are reloaded and the activity's
 * processLogOut completes the switch. The bookmark editor is lazy and is only resolved on the
 * player path.
 */
package com.ralrevex.orionandroid.ui.activity;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.auth.LoginHelper;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.ui.activity.common.BaseMenuActivity;
import com.ralrevex.orionandroid.utils.TaskManager;
import com.ralrevex.orionandroid.viewmodel.bookmarks.editor.IBookmarkEditor;
import com.ralrevex.orionandroid.viewmodel.channel.ChannelsService;

import kotlin.Lazy;

public class LogoutMethodObject {
    private final Lazy<IBookmarkEditor> bookmarkEditor;
    private final FragmentActivity activity;

    public LogoutMethodObject(FragmentActivity activity, final Lazy<IBookmarkEditor> bookmarkEditor) {
        this.activity = activity;
        this.bookmarkEditor = bookmarkEditor;
    }

    public void invoke() {
        // A null activity makes the whole flow a no-op, so no dialog is shown.
        if (activity == null) return;
        // Settings are saved before the dialog appears, so they are written whether the user
        // confirms or cancels.
        if (activity instanceof BaseMenuActivity) {
            ((BaseMenuActivity) activity).forceSaveSettings();
        }

        final IDialogManager manager = IDialogManager.Impl.get();
        final ICustomAlertDialog customAlertDialog = manager.getCustomAlertDialog(activity);
        customAlertDialog.setTitleText(R.string.MENU_ACCOUNT_SWITCH_HEADER);
        customAlertDialog.setMessage(R.string.MENU_ACCOUNT_SWITCH_BODY);
        customAlertDialog.setPositiveButton(R.string.YES, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A null result means no player is running, which leads straight to performLogout
                // below.
                PlayerActivity playerActivity = TaskManager.getActivityByClass(activity, PlayerActivity.class);
                if (playerActivity != null) {
                    // log out only after the player has finished and bookmarks were updated
                    ISuccess<Boolean> bookmarksEditorISuccess = new ISuccess<Boolean>() {
                        @Override
                        public void success(Boolean updated) {
                            performLogout();
                            // The listener removes itself after its first callback, so later
                            // bookmark updates cannot trigger a second logout.
                            bookmarkEditor.getValue().removeBookmarkUpdatedListener(this);
                        }
                    };
                    // Registered before finish() so that an update raised while the player closes
                    // is not missed.
                    bookmarkEditor.getValue().addBookmarkUpdatedListener(bookmarksEditorISuccess);
                    playerActivity.finish();
                } else {
                    performLogout();
                }
            }

            private void performLogout() {
                new LoginHelper(activity, activity.getSupportFragmentManager()).logOutUser(activity, true, new ISuccess() {
                    @Override
                    public void success(Object o) {
                        // Runs only in the success callback, after the logout has completed:
                        // channels are reloaded, then a BaseMenuActivity handles the rest.
                        new ChannelsService().loadAndStoreAsync();
                        if (activity instanceof BaseMenuActivity) {
                            ((BaseMenuActivity) activity).processLogOut();
                        }
                    }
                });
            }
        });
        // Cancel has no listener, so it triggers no logout.
        customAlertDialog.setNegativeButton(R.string.BUTTON_CANCEL, null);
        manager.showAlertDialog(customAlertDialog);
    }
}
