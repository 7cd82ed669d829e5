/*
 * Shows the account's device registration status through a DeviceStatusUpdater subscribed to a
 * status call from the view-model factory. The register, remove and replace actions go through
 * IMyDevicesHelper, each with a new ReloadReceiver. When the change finishes, the receiver loads
 * the status again while the view exists; when it fails, it shows an error dialog. The updater
 * must exist before loadStatus subscribes it, and onDestroyView unsubscribes it so no result
 * reaches a destroyed view.
 */
package com.ralrevex.orionandroid.ui.settings.devicemanagment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.service.StatusResultReceiver;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.componentprovider.mydeviceshelper.IMyDevicesHelper;
import com.ralrevex.orionandroid.executors.ICall;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;
import com.ralrevex.orionandroid.viewmodel.settings.model.IDeviceRegistrationStatusInfo;
import com.ralrevex.orionandroid.ui.devicemanagment.DeviceManagementView;
import com.ralrevex.orionandroid.ui.devicemanagment.adapter.DeviceAdapter;
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * The account's registered devices: how many there are of how many allowed, and the list, where a
 * device can be registered, removed or replaced. Each change loads the list again.
 */
public class DeviceManagementFragment extends OmniturePageFragment implements DeviceAdapter.IDeviceIndicatorAction {

    private final Lazy<IMyDevicesHelper> devicesHelper = KoinJavaComponent.inject(IMyDevicesHelper.class);
    private DeviceStatusUpdater statusUpdater;
    /**
     * The call whose results currently reach statusUpdater. It is null before the first load and
     * after the view is destroyed.
     */
    private ICall<IDeviceRegistrationStatusInfo> statusCall;

    public static DeviceManagementFragment newInstance() {
        return new DeviceManagementFragment();
    }

    @Override
    public int getViewLayout() {
        return R.layout.fragment_device_management;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceManagementView deviceView = view.findViewById(R.id.deviceManagementView);
        // This fragment is passed in as the handler of the device actions. The updater is created
        // before loadStatus because loadStatus subscribes it.
        statusUpdater = new DeviceStatusUpdater(deviceView, devicesHelper, this);
        loadStatus();
    }

    @Override
    public void onDestroyView() {
        // Setting the call to null means a later loadStatus has nothing left to unsubscribe.
        if (statusCall != null) {
            statusCall.unsubscribe(statusUpdater);
            statusCall = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onRegistered(String deviceId) {
        // getContext is null once the fragment is detached; the action is then dropped without any
        // message. The same holds for the other two actions.
        Context context = getContext();
        if (context != null) {
            devicesHelper.getValue().registerDevice(context, deviceId, false, new ReloadReceiver());
        }
    }

    @Override
    public void onDeRegistered(String deviceId) {
        Context context = getContext();
        if (context != null) {
            devicesHelper.getValue().deleteDevice(context, deviceId, new ReloadReceiver());
        }
    }

    @Override
    public void onReplace(String deviceId) {
        Context context = getContext();
        if (context != null) {
            devicesHelper.getValue().replaceDevice(context, deviceId, new ReloadReceiver());
        }
    }

    /**
     * Unsubscribing the previous call first means only the newest call updates the view, even if
     * an older call finishes later.
     */
    private void loadStatus() {
        if (statusCall != null) {
            statusCall.unsubscribe(statusUpdater);
        }
        statusCall = IViewModelFactory.Impl.get().getDeviceRegistrationStatusInfo();
        statusCall.subscribe(statusUpdater);
        statusCall.enqueue();
    }

    /**
     * A change that went through shows the new list; one that failed is explained.
     */
    private final class ReloadReceiver extends StatusResultReceiver {

        ReloadReceiver() {
            // Results are delivered on the main thread, so onDone and onError can touch views and
            // start a new load directly.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onStart(Bundle resultData) {
        }

        @Override
        public void onDone(Bundle resultData) {
            // After onDestroyView, reloading would subscribe the updater of a destroyed view
            // again, so the reload is skipped.
            if (getView() != null) {
                loadStatus();
            }
        }

        @Override
        public void onError(Exception exception) {
            // The dialog is titled with the screen's title and shows the exception's message.
            // Nothing is shown once the fragment has no activity.
            FragmentActivity activity = getActivity();
            if (activity != null) {
                devicesHelper.getValue().showOnErrorDialog(activity, getString(R.string.SETTINGS_DEVICE_MANAGEMENT_MENU_TITLE),
                        exception.getMessage(), null);
            }
        }
    }
}
