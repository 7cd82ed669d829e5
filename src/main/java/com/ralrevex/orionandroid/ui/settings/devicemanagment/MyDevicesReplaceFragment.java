/*
 * Device list screen that lets the user pick an existing device to be replaced by the active one
 * and reports the outcome through an ISuccess<Integer> listener. replaceDevice confirms the
 * choice, lets the user edit the new device's name and checks its length. It then runs the
 * helper's replace operation with progress, success and error dialogs. The success, cancel and
 * error listeners report their codes and leave the screen. onDestroy reports cancel only while
 * notifyCancelOnDestroy is still set, so a cancel is not reported again after the cancel button or
 * a replacement request has run.
 */
package com.ralrevex.orionandroid.ui.settings.devicemanagment;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import by.istin.android.xcore.service.StatusResultReceiver;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.dialog.IReplaceDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.mydeviceshelper.IMyDevicesHelper;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.model.mydevicehelper.Dialog;
import com.ralrevex.orionandroid.ui.base.widget.MyDeviceReplaceListAdapter;

import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class MyDevicesReplaceFragment extends MyDevicesListFragment implements
        MyDeviceReplaceListAdapter.IDeviceReplaceListener {

    /**
     * The parent's helper field is private, so this class injects its own lazy reference through
     * Koin.
     */
    private final Lazy<IMyDevicesHelper> devicesHelper = KoinJavaComponent.inject(IMyDevicesHelper.class);

    /**
     * Null until setResultListener is called; every report checks for null, and a listener set
     * later gets no earlier results.
     */
    private ISuccess<Integer> resultListener;
    /**
     * Starts true and is cleared by the cancel button and by starting a replacement, so onDestroy
     * reports cancel (4) only when the screen closes without either.
     */
    private boolean notifyCancelOnDestroy = true;
    /**
     * Set in onViewCreated from the IS_OV_MODE argument, and only when the note view exists;
     * otherwise it stays false. It selects the active device name and the mode passed to the
     * helper's replace call.
     */
    private boolean isOvMode;

    // result codes: 2 = success, 4 = cancel, 1 = error
    private final View.OnClickListener successDialogListener = pContext -> {
        // Popped immediately, so the fragment is already off the back stack when success (2) is
        // reported.
        getFragmentManager().popBackStackImmediate();
        if (resultListener != null) {
            resultListener.success(2);
        }
    };

    private final View.OnClickListener cancelListener = pContext -> {
        final IResumePlayer resumePlayer = findFirstResponderFor(IResumePlayer.class);
        if (resumePlayer != null) {
            resumePlayer.resumePlayer(false);
        }
        // Cleared before popping so that the onDestroy that follows does not report cancel a
        // second time.
        notifyCancelOnDestroy = false;
        if (resultListener != null) {
            resultListener.success(4);
        }
        getFragmentManager().popBackStack();
    };

    private final View.OnClickListener errorDialogListener = pContext -> {
        final IResumePlayer resumePlayer = findFirstResponderFor(IResumePlayer.class);
        if (resumePlayer != null) {
            resumePlayer.resumePlayer(false);
        }
        // No flag change is needed here because starting the replacement already cleared
        // notifyCancelOnDestroy.
        if (resultListener != null) {
            resultListener.success(1);
        }
        getFragmentManager().popBackStack();
    };

    public static MyDevicesReplaceFragment newInstance(boolean isOvMode) {
        MyDevicesReplaceFragment fragment = new MyDevicesReplaceFragment();
        Bundle args = new Bundle();
        // The same key is read back in onViewCreated.
        args.putBoolean("IS_OV_MODE", isOvMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public ArrayAdapter<ContentValues> createAdapter(Context pContext,
                                                     List<ContentValues> pListMyDevice) {
        // Passes this fragment as the adapter's IDeviceReplaceListener, whose replaceDevice method
        // is implemented below.
        return new MyDeviceReplaceListAdapter(pContext, android.R.id.list, pListMyDevice, this);
    }

    // Looks for a responder in the activity, then the parent fragments, then the sibling fragments.
    @Override
    public <T> T findFirstResponderFor(Class<T> responderClass) {
        // Returns null while detached, before any other lookup.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return null;
        }
        if (responderClass.isInstance(activity)) {
            return responderClass.cast(activity);
        }
        for (Fragment parent = getParentFragment(); parent != null; parent = parent.getParentFragment()) {
            if (responderClass.isInstance(parent)) {
                return responderClass.cast(parent);
            }
        }
        FragmentManager fragmentManager = getFragmentManager();
        // The sibling scan returns the first matching fragment in the manager's list order, or
        // null when none match.
        if (fragmentManager != null && fragmentManager.getFragments() != null) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (responderClass.isInstance(fragment)) {
                    return responderClass.cast(fragment);
                }
            }
            return null;
        }
        return null;
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_my_devices_registration;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, whatever the outcome.
        devicesHelper.getValue().deleteDialog(Dialog.DEVICE_UNREGISTERED_DEVICE_LIMIT_REACHED);
        if (notifyCancelOnDestroy && resultListener != null) {
            resultListener.success(4);
        }
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);

        TextView noteView = view.findViewById(R.id.my_devices_note);

        if (noteView != null) {
            Bundle args = getArguments();
            isOvMode = args != null && args.getBoolean("IS_OV_MODE");

            // The note text names the active device for the current mode.
            noteView.setText(getString(R.string.MY_DEVICES_REPLACE_DIALOG_BODY, devicesHelper.getValue().getActiveDeviceName(isOvMode)));
        }

        View cancelButton = view.findViewById(R.id.my_devices_cancel);

        if (cancelButton != null) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(cancelListener);
        }
    }

    @Override
    public void replaceDevice(ContentValues replacedDevice) {
        final FragmentActivity activity = getActivity();
        // Does nothing when detached.
        if (activity == null) {
            return;
        }
        final IDialogManager dialogManager = IDialogManager.Impl.get();
        final IReplaceDialog replaceDialog = dialogManager.getReplaceDialog(activity);

        // The replaced row's customerDefinedName fills the confirm message, and the name field
        // starts with the active device name.
        String message = getString(R.string.MY_DEVICES_REPLACE_CONFIRM_BODY,
                replacedDevice.getAsString("customerDefinedName"));

        replaceDialog.setTitleText(R.string.MY_DEVICES_REPLACE_DIALOG_CONFIRM);
        replaceDialog.setMessage(message);
        replaceDialog.setDeviceName(devicesHelper.getValue().getActiveDeviceName(isOvMode));
        replaceDialog.setPositiveButton(R.string.YES, v -> {
            // Length bounds come from the helper. For example, with a minimum of 3, a typed name
            // "TV" (length 2) takes this branch, and the alert's OK calls replaceDevice again,
            // which opens a fresh confirm dialog prefilled with the active device name.
            if (replaceDialog.getDeviceName().length() < devicesHelper.getValue().getDeviceNameMinLength()) {
                ICustomAlertDialog pickDeviceDialog = dialogManager.getCustomAlertDialog(activity);
                pickDeviceDialog.setTitleText(R.string.BOX_SEL_NAMING_HEADER);
                pickDeviceDialog.setMessage(R.string.DEVICE_SEL_NAMING_BODY);
                pickDeviceDialog.setPositiveButton(R.string.BUTTON_OK, view -> replaceDevice(replacedDevice));
                dialogManager.showAlertDialog(pickDeviceDialog);
                hideProgress();
            } else if (replaceDialog.getDeviceName().length() > devicesHelper.getValue().getDeviceNameMaxLength()) {
                ICustomAlertDialog pickDeviceDialog = dialogManager.getCustomAlertDialog(activity);
                pickDeviceDialog.setTitleText(R.string.BOX_SEL_NAMING_HEADER);
                pickDeviceDialog.setMessage(R.string.DEVICE_SEL_NAMING_BODY_MAX);
                pickDeviceDialog.setPositiveButton(R.string.BUTTON_OK, view -> replaceDevice(replacedDevice));
                dialogManager.showAlertDialog(pickDeviceDialog);
                hideProgress();
            } else {
                // Cleared before the request starts, so onDestroy no longer reports cancel once a
                // replacement has been requested.
                notifyCancelOnDestroy = false;
                devicesHelper.getValue().replaceDevice(
                        activity,
                        replaceDialog.getDeviceName(),
                        replacedDevice,
                        new StatusResultReceiver(new Handler()) {
                            @Override
                            public void onStart(Bundle resultData) {
                                showProgress();
                            }

                            @Override
                            public void onDone(Bundle resultData) {
                                hideProgress();
                                // The success dialog's button runs successDialogListener, and the
                                // message uses the name as typed.
                                devicesHelper.getValue().showOnDoneDialog(activity,
                                        getString(R.string.MY_DEVICES_REGISTER_COMPLETE_HEADER),
                                        getString(R.string.MY_DEVICES_REGISTER_COMPLETE_MESSAGE, replaceDialog.getDeviceName()),
                                        successDialogListener);
                            }

                            @Override
                            public void onError(final Exception pE) {
                                hideProgress();
                                // The error dialog's button runs errorDialogListener, which
                                // reports 1.
                                devicesHelper.getValue().showOnErrorDialog(activity,
                                        getString(R.string.MY_DEVICES_REGISTER_COMPLETE_WITH_ERROR_HEADER),
                                        getString(R.string.MY_DEVICES_REGISTER_COMPLETE_WITH_ERROR_MESSAGE, replaceDialog.getDeviceName()),
                                        errorDialogListener);
                            }
                        },
                        isOvMode);
            }
        });
        // No action is attached to No, so nothing is reported and the screen is not popped.
        replaceDialog.setNegativeButton(R.string.NO_STR, missedView -> {
        });
        dialogManager.showAlertDialog(replaceDialog);
    }

    public void setResultListener(ISuccess<Integer> resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Looked up through findFirstResponderFor; the cancel and error listeners call it with false.
     */
    public interface IResumePlayer {
        void resumePlayer(boolean resume);
    }

}
