/*
 * Runs a queue of custom alert dialogs so only one is on screen at a time. Alerts are held back
 * while the subclass's fragment dialog is starting. showAlertDialog starts an alert only when no
 * alert and no fragment is starting, and queues it in every case. Dismissing the alert on screen
 * sets the alert state to NOT_SHOWING, which shows the queue head or, if the queue is empty, hands
 * control to the subclass. All of this runs under one lock shared with the subclass.
 */
package com.ralrevex.orionandroid.basedialogfragment.manager;

import android.content.Context;
import android.content.DialogInterface;

import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.dialog.IShowableCustomAlertDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseDialogManager implements IBaseDialogManager {

    /**
     * State of the subclass's fragment dialog flow. showAlertDialog will not start an alert while
     * it is START_SHOWING.
     */
    private IBaseDialogManager.DialogState dialogState = IBaseDialogManager.DialogState.NOT_SHOWING;
    /**
     * Alert flow state: START_SHOWING from showAlertDialog until the show listener moves it to
     * IS_SHOWING, and NOT_SHOWING again after a dismissal.
     */
    private IBaseDialogManager.DialogState alertDialogState = IBaseDialogManager.DialogState.NOT_SHOWING;
    /**
     * Queue of alerts, including the one on screen. The copy-on-write list lets
     * dismissCurrentDialog iterate while dismissDialog removes entries.
     */
    private final List<IShowableCustomAlertDialog> alertDialogs = new CopyOnWriteArrayList<>();
    /**
     * Package-private so the subclass synchronizes on the same monitor. Java monitors are
     * reentrant, so setAlertDialogState calling showAlertDialog under the lock does not block.
     */
    final Object lock = new Object();
    private IShowableCustomAlertDialog currentDialog;

    @Override
    public void dismissAlertDialogOnBackPressed(ICustomAlertDialog dialog) {
        synchronized (lock) {
            // Only the alert on screen is cancelled; a queued one is just dropped. Setting
            // NOT_SHOWING then shows the new queue head or notifies the subclass.
            if (dialog.equals(currentDialog)) {
                currentDialog.cancelAlertDialog();
                currentDialog = null;
                alertDialogs.remove(dialog);
                setAlertDialogState(DialogState.NOT_SHOWING);
            } else if (alertDialogs.contains(dialog)) {
                alertDialogs.remove(dialog);
            }
        }
    }

    @Override
    public void dismissCurrentDialog(Context context) {
        // A current alert owned by the given context is dismissed alone. Otherwise each queued
        // alert whose owner is null or equals the context is dismissed, so a null context matches
        // only alerts with no owner.
        if (currentDialog != null && context != null && context.equals(currentDialog.getOwnerContext())) {
            dismissDialog(currentDialog);
            return;
        }
        for (IShowableCustomAlertDialog dialog : alertDialogs) {
            Context ownerContext = dialog.getOwnerContext();
            if (ownerContext == null || ownerContext.equals(context)) {
                dismissDialog(dialog);
            }
        }
    }

    @Override
    public void dismissDialog(ICustomAlertDialog dialog) {
        synchronized (lock) {
            // Same flow as back-press handling, but dismisses the alert instead of cancelling it.
            if (dialog.equals(currentDialog)) {
                currentDialog.dismissAlertDialog();
                currentDialog = null;
                alertDialogs.remove(dialog);
                setAlertDialogState(DialogState.NOT_SHOWING);
            } else if (alertDialogs.contains(dialog)) {
                alertDialogs.remove(dialog);
            }
        }
    }

    /**
     * Called under the lock when an alert has gone and the queue is empty, so the subclass can
     * resume its own dialogs.
     */
    protected abstract void emptyAlertDialogListNotification();

    @Override
    public void setAlertDialogState(IBaseDialogManager.DialogState state) {
        synchronized (lock) {
            this.alertDialogState = state;
            if (state == IBaseDialogManager.DialogState.NOT_SHOWING) {
                if (alertDialogs.isEmpty()) {
                    emptyAlertDialogListNotification();
                } else {
                    // The queue head is shown only if the fragment flow is not START_SHOWING;
                    // otherwise it stays queued.
                    showAlertDialog(alertDialogs.get(0));
                }
            }
        }
    }

    public IBaseDialogManager.DialogState getAlertDialogState() {
        return alertDialogState;
    }

    protected void setDialogState(IBaseDialogManager.DialogState state) {
        this.dialogState = state;
    }

    /**
     * @return DialogState
     */
    public IBaseDialogManager.DialogState getDialogState() {
        return dialogState;
    }

    @Override
    public void showAlertDialog(ICustomAlertDialog dialog) {
        synchronized (lock) {
            if (dialog instanceof IShowableCustomAlertDialog) {
                IShowableCustomAlertDialog showableDialog = (IShowableCustomAlertDialog) dialog;
                // Example: with one alert already up, a second one skips this block and is only
                // appended. It is shown when dismissDialog removes the first and sets NOT_SHOWING.
                if (alertDialogState == IBaseDialogManager.DialogState.NOT_SHOWING && dialogState != IBaseDialogManager.DialogState.START_SHOWING) {
                    setAlertDialogState(IBaseDialogManager.DialogState.START_SHOWING);
                    showableDialog.setShowListener(dialogInterface -> setAlertDialogState(IBaseDialogManager.DialogState.IS_SHOWING));
                    currentDialog = showableDialog;
                    showableDialog.showDialog();
                }
                if (!alertDialogs.contains(showableDialog)) {
                    alertDialogs.add(showableDialog);
                }
            }
        }
    }
}
