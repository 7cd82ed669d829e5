/*
 * Base screen that loads the user's devices through the injected devices helper and renders one
 * row per device into the android.R.id.list container. Subclasses supply the row adapter through
 * createAdapter. onViewCreated finds the progress view; onActivityCreated shows it, requests the
 * device id and the device list, and hides it when the list arrives. A missing device id or a null
 * list result both lead to the shared no-internet dialog, which also records a tracking event.
 */
package com.ralrevex.orionandroid.ui.settings.devicemanagment;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.FragmentActivity;

import by.istin.android.xcore.source.impl.http.exception.IOStatusException;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.basedialogfragment.dialog.ICustomAlertDialog;
import com.ralrevex.orionandroid.basedialogfragment.manager.IDialogManager;
import com.ralrevex.orionandroid.componentprovider.mydeviceshelper.IMyDevicesHelper;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.legacy.fragment.AbstractFragment;
import com.ralrevex.orionandroid.tracking.ILgiTracker;

import java.net.HttpURLConnection;
import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public abstract class MyDevicesListFragment extends AbstractFragment {

    /**
     * Resolved by Koin on the first getValue call, not when the fragment is constructed.
     */
    private final Lazy<IMyDevicesHelper> devicesHelper = KoinJavaComponent.inject(IMyDevicesHelper.class);

    private View progressView;

    public abstract ArrayAdapter<ContentValues> createAdapter(Context pContext,
                                                              List<ContentValues> pListMyDevice);

    /**
     * Gives the HTTP status carried by an IOStatusException and 0 for any other exception, so
     * callers can compare it with HttpURLConnection codes.
     */
    protected int getStatusCode(Exception pE) {
        if (pE instanceof IOStatusException) {
            IOStatusException pStatusExec = (IOStatusException) pE;
            return pStatusExec.getStatusCode();
        }
        return 0;
    }

    /**
     * Shows the no-internet dialog for every status except 202; any exception that is not an
     * IOStatusException reports 0 and therefore also shows it.
     */
    protected void handleError(Context context, Exception pE) {
        if (getStatusCode(pE) != HttpURLConnection.HTTP_ACCEPTED) {
            showNoInternetDialog(context);
        }
    }

    /**
     * Both progress helpers do nothing until onViewCreated has found the progress view, or when
     * the layout has none.
     */
    protected void showProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.VISIBLE);
        }
    }

    protected void hideProgress() {
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean needShowDownloadBar() {
        return false;
    }

    @Override
    public boolean needShowMinicompanionBar() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity and view are captured now, before the asynchronous load, and are checked
        // for null inside the callback.
        final FragmentActivity fragmentActivity = getActivity();
        devicesHelper.getValue().getDeviceId(deviceId -> {
            if (StringUtil.isEmpty(deviceId)) {
                showNoInternetDialog(getActivity());
            }
        });
        final View targetView = getView();
        showProgress();
        // The no-argument Handler is tied to the looper of the calling thread, which is the main
        // thread here.
        devicesHelper.getValue().loadDevices(fragmentActivity, new Handler(), (devices) -> {
            hideProgress();
            if (devices != null) {
                if (fragmentActivity != null && targetView != null) {
                    ViewGroup vgListContainer = targetView.findViewById(android.R.id.list);
                    if (vgListContainer != null) {
                        // Cleared first so that a repeated load replaces the rows instead of
                        // appending a second set.
                        vgListContainer.removeAllViews();
                        List<ContentValues> listMyDevice = devices.getDevices();
                        if (listMyDevice != null) {
                            ArrayAdapter<ContentValues> adapter = createAdapter(fragmentActivity, listMyDevice);
                            // Each row is built straight from the adapter with no recycled view
                            // and added to the container, so every device gets a view at once
                            // rather than through a ListView.
                            for (int i = 0; i < adapter.getCount(); i++) {
                                View rowView = adapter.getView(i, null, vgListContainer);
                                vgListContainer.addView(rowView);
                            }

                        }
                    }
                    hideProgress();
                }
            } else {
                // getActivity() is read again here; if the fragment has detached it returns null
                // and showNoInternetDialog returns without showing anything.
                showNoInternetDialog(getActivity());
            }
        });
    }

    @Override
    public void onViewCreated(View view) {
        super.onViewCreated(view);
        progressView = view.findViewById(android.R.id.progress);
    }

    /**
     * The Yes button listener is empty; the tracking call runs each time the dialog is shown, with
     * the fixed label Titlecard.
     */
    final void showNoInternetDialog(Context context) {
        if(context == null) {
            return;
        }
        View.OnClickListener onClickExit = pView -> { };
        final IDialogManager manager = IDialogManager.Impl.get();
        final ICustomAlertDialog dialog = manager.getCustomAlertDialog(context);
        dialog.setTitleText(R.string.GENERAL_NO_INTERNET_HEADER);
        dialog.setMessage(R.string.GENERAL_NO_INTERNET_ERROR);
        dialog.setPositiveButton(R.string.YES, onClickExit);
        manager.showAlertDialog(dialog);
        ILgiTracker.Impl.get().trackErrorNoInternet("Titlecard");
    }
}
