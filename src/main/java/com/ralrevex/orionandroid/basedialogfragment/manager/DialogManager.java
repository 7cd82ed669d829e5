/*
 * Queues DialogFragment requests and shows one at a time, working with the inherited alert queue
 * through the shared lock and the two state fields. showDialog enqueues a request and shows it at
 * once unless a fragment is starting or an alert is up. showRequest builds the fragment through
 * the request's factory. setDialogForListener takes that fragment's Dialog, wires back-key
 * handling and calls onShown once it is visible. onShown and emptyAlertDialogListNotification look
 * for pending requests, while closeDialog drops the active one, shows the next, or brings back the
 * MAIN-priority request.
 */
package com.ralrevex.orionandroid.basedialogfragment.manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ralrevex.orionandroid.basedialogfragment.IMakeNewDialogFragment;
import com.ralrevex.orionandroid.basedialogfragment.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.IBackPressedDialog;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomUIAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.dialog.IRegistrationDialog;
import com.ralrevex.orionandroid.basedialogfragment.dialog.IReplaceDialog;
import com.ralrevex.orionandroid.extensions.common.ISuccess;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DialogManager extends BaseDialogManager implements IDialogManager {

    /**
     * Requests in arrival order. The active one stays listed until closeDialog removes it, and a
     * MAIN request may be added back.
     */
    private final List<DialogRequest> requests = new ArrayList<>();
    /**
     * Latest MAIN-priority request, shown again by closeDialog when nothing else is pending. It is
     * cleared by clearDialogs or when it is the request just closed.
     */
    private DialogRequest mainRequest;
    private DialogRequest activeRequest;

    /**
     * Marks the manager and the active request IS_SHOWING, then scans from index 1. Example: with
     * requests [A shown, B pending], B replaces A through closeDialog.
     */
    final void onShown() {
        setDialogState(IBaseDialogManager.DialogState.IS_SHOWING);
        activeRequest.state = IBaseDialogManager.DialogState.IS_SHOWING;
        showNextRequest(1);
    }

    private void showRequest(DialogRequest request) {
        // A fragment on screen is closed instead, and closeDialog then tries the first pending
        // request, which need not be this one. During START_SHOWING nothing happens.
        if (getDialogState() == IBaseDialogManager.DialogState.IS_SHOWING) {
            closeDialog();
        } else if (getDialogState() == IBaseDialogManager.DialogState.NOT_SHOWING) {
            FragmentManager fragmentManager = request.fragmentManager;
            // show commits a fragment transaction, which is not allowed after state is saved, so
            // the request stays NOT_SHOWING for a later pass.
            if (!fragmentManager.isStateSaved()) {
                DialogFragment dialogFragment = request.fragmentFactory.makeNewInstance(request.arguments);
                setDialogState(IBaseDialogManager.DialogState.START_SHOWING);
                request.state = IBaseDialogManager.DialogState.START_SHOWING;
                request.fragment = dialogFragment;
                dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.CountrySelectionDialogAnimation);
                dialogFragment.show(fragmentManager, "dialog");
                activeRequest = request;
            }
        }
    }

    private boolean showNextRequest(int step) {
        if (requests.size() > step) {
            // Iterates over a copy because closeDialog and showRequest change requests during the
            // loop.
            List<DialogRequest> validRequests = new ArrayList<>(requests);
            for (int i = step; i < validRequests.size(); i++) {
                DialogRequest enqueud = validRequests.get(i);
                if (enqueud.state == IBaseDialogManager.DialogState.NOT_SHOWING) {
                    if (getDialogState() == IBaseDialogManager.DialogState.IS_SHOWING) {
                        closeDialog();
                    }
                    // Trace: with A showing and B pending, closeDialog removes A and shows B
                    // itself, so the state is START_SHOWING and this call does nothing.
                    showRequest(enqueud);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void showDialog(@Priority int priority, @NonNull FragmentManager fragmentManager, Bundle arguments, @NonNull IMakeNewDialogFragment fragmentFactory) {
        synchronized (lock) {
            if (fragmentFactory == null) {
                return;
            }
            DialogRequest enqueuedRequest = new DialogRequest(fragmentFactory, fragmentManager, arguments);
            if (priority == Priority.MAIN) {
                mainRequest = enqueuedRequest;
            }
            requests.add(enqueuedRequest);
            // Otherwise the request waits until onShown, closeDialog or
            // emptyAlertDialogListNotification picks it up.
            if (getDialogState() != IBaseDialogManager.DialogState.START_SHOWING && getAlertDialogState() == IBaseDialogManager.DialogState.NOT_SHOWING) {
                showRequest(enqueuedRequest);
            }
        }
    }

    @Override
    public void clearDialogs() {
        synchronized (lock) {
            for (Iterator<DialogRequest> iterator = requests.iterator(); iterator.hasNext();) {
                DialogRequest request = iterator.next();
                // Only requests whose Dialog was attached by setDialogForListener are dismissed
                // and removed. Other requests stay queued, even though the state is reset and the
                // MAIN request is forgotten.
                if(request != null && request.dialog != null) {
                    request.dialog.dismiss();
                    iterator.remove();
                }
            }
            setDialogState(IBaseDialogManager.DialogState.NOT_SHOWING);
            mainRequest = null;
        }
    }

    @Override
    public void closeDialog() {
        synchronized (lock) {
            if (activeRequest != null) {
                DialogFragment fragment = activeRequest.fragment;
                FragmentManager fragmentManager = activeRequest.fragmentManager;
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragment != null) {
                    // Keeps the fragment's current arguments so a later re-show of this request,
                    // such as the MAIN one, builds from them.
                    activeRequest.arguments = fragment.getArguments();
                }
                for (Fragment baseFragment : fragments) {
                    // Every opted-in fragment in that manager is removed, not only this request's.
                    // commitAllowingStateLoss lets this run after state is saved.
                    if (baseFragment instanceof IDismissByDialogManager) {
                        IDismissByDialogManager fragmentToDismiss = (IDismissByDialogManager) baseFragment;
                        if (fragmentToDismiss.canBeDismissed()) {
                            fragmentManager.beginTransaction().remove(baseFragment).commitAllowingStateLoss();
                        }
                    }
                }
                if(activeRequest.dialog != null) {
                    // The key listener reads activeRequest when a key arrives, so leaving it
                    // attached would route this dialog's keys to the next active fragment.
                    activeRequest.dialog.setOnKeyListener(null);
                }
                if(!requests.isEmpty()) {
                    // Drops the active request, which need not be the head.
                    requests.remove(activeRequest);
                }
                setDialogState(IBaseDialogManager.DialogState.NOT_SHOWING);
                // With nothing pending, a MAIN request other than the one just closed is added
                // back and shown. Closing the MAIN request itself clears it.
                if (!showNextRequest(0)) {
                    setDialogState(IBaseDialogManager.DialogState.NOT_SHOWING);
                    if (mainRequest != null && mainRequest != activeRequest) {
                        requests.add(mainRequest);
                        showRequest(mainRequest);
                    } else {
                        mainRequest = null;
                    }
                }
            }
        }
    }

    @Override
    protected void emptyAlertDialogListNotification() {
        // With a fragment on screen only requests from index 1 are considered; with none, all are.
        // During START_SHOWING nothing happens.
        if (getDialogState() == IBaseDialogManager.DialogState.IS_SHOWING) {
            showNextRequest(1);
        } else if (getDialogState() == IBaseDialogManager.DialogState.NOT_SHOWING) {
            showNextRequest(0);
        }
    }

    @Override
    public String getAppServiceKey() {
        return IDialogManager.APP_SERVICE_KEY;
    }

    @Override
    public ICustomAlertDialog getCustomAlertDialog(@NonNull Context context) {
        synchronized (lock) {
            return ICustomUIAlertDialog.Impl.newInstance(context);
        }
    }

    @Override
    public ICustomAlertDialog getCustomAlertDialog(@NonNull Context context, int theme) {
        synchronized (lock) {
            return ICustomUIAlertDialog.Impl.newInstance(context, theme);
        }
    }

    @Override
    public IRegistrationDialog getRegistrationDialog(@NonNull Activity activity, @Nullable ISuccess<Integer> success, boolean shouldDismissPlayer) {
        return IRegistrationDialog.Impl.newInstance(activity, success, shouldDismissPlayer);
    }

    @Override
    public IReplaceDialog getReplaceDialog(Context context) {
        return IReplaceDialog.Impl.newInstance(context);
    }

    @Override
    public DialogState getState() {
        synchronized (lock) {
            // Returns the fragment state only; the alert state comes from getAlertDialogState.
            return getDialogState();
        }
    }

    @Override
    public void setDialogForListener(final Dialog dialog) {
        synchronized (lock) {
            // A Dialog arriving while no request is active is ignored.
            if (dialog != null && activeRequest != null) {
                activeRequest.dialog = dialog;
                // Consumes the key only when the active fragment implements IBackPressedDialog and
                // its handler returns true.
                dialog.setOnKeyListener((dialogInterface, keyCode, key) -> activeRequest.fragment instanceof IBackPressedDialog && ((IBackPressedDialog) activeRequest.fragment).backPressedBtn(dialogInterface, keyCode, key));
                // A Dialog that is already visible would not fire the show listener, so onShown is
                // called directly.
                if (dialog.isShowing()) {
                    onShown();
                } else {
                    dialog.setOnShowListener(dialogInterface -> onShown());
                }
            }
        }
    }

    @Override
    protected void setDialogState(DialogState state) {
        super.setDialogState(state);
    }

    final class DialogRequest {
        final IMakeNewDialogFragment fragmentFactory;
        final FragmentManager fragmentManager;
        Bundle arguments;
        DialogFragment fragment;
        Dialog dialog;
        /**
         * showNextRequest picks only requests still NOT_SHOWING. showRequest then sets
         * START_SHOWING, and onShown sets IS_SHOWING.
         */
        IBaseDialogManager.DialogState state = IBaseDialogManager.DialogState.NOT_SHOWING;

        private DialogRequest(IMakeNewDialogFragment fragmentFactory, FragmentManager fragmentManager, Bundle arguments) {
            this.fragmentFactory = fragmentFactory;
            this.fragmentManager = fragmentManager;
            this.arguments = arguments;
        }
    }
}
