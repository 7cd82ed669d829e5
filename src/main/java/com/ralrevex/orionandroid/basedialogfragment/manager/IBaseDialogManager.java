package com.ralrevex.orionandroid.basedialogfragment.manager;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;

public interface IBaseDialogManager {

    /**
     * Key under which the manager is registered and looked up as an app service.
     */
    String APP_SERVICE_KEY = "dialog:manager:key";

    /**
     * Different types of dialog states.
     */
    enum DialogState {
        /**
         * START_SHOWING lasts from the show call until the show callback, IS_SHOWING follows it,
         * and NOT_SHOWING holds otherwise.
         */
        START_SHOWING, IS_SHOWING, NOT_SHOWING
    }

    /**
     * Dismiss the dialog related to owner context.
     *
     * @param context
     */
    void dismissCurrentDialog(Context context);

    /**
     * Cancel this dialog after the back button was pressed
     */
    void dismissAlertDialogOnBackPressed(ICustomAlertDialog dialog);

    /**
     * Dismiss this dialog
     */
    void dismissDialog(ICustomAlertDialog dialog);

    /**
     * Set dialog state
     */
    void setAlertDialogState(IBaseDialogManager.DialogState state);

    /**
     * @return custom alert dialog
     */
    ICustomAlertDialog getCustomAlertDialog(@NonNull Context context);

    /**
     * @return custom alert dialog
     */
    ICustomAlertDialog getCustomAlertDialog(@NonNull Context context, int theme);

    /**
     * Show custom alert dialog
     */
    void showAlertDialog(ICustomAlertDialog dialog);

    /**
     * Get the current state.
     *
     * @return DialogState
     */
    DialogState getState();
}
