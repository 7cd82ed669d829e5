/*
 * Toolbar remote-control button whose selected state follows the companion-device connection.
 * onCreateActionView inflates the button once and caches it, then sets its selected state from the
 * controller's connected device each time it is called. Between subscribe and unsubscribe, a
 * session listener keeps that state current. A connected "Mediabox" device selects the button, and
 * a failed or disconnected one clears it.
 */
package com.ralrevex.orionandroid.ui.activity.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralrevex.orionandroid.R;
import com.ralrevex.orionandroid.companion.ICompanionDeviceController;
import com.ralrevex.orionandroid.companion.ICompanionDeviceSessionListener;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;

public class RemoteControlActionProvider extends BaseActionProvider {

    private final Context context;
    private View actionView;
    private final ICompanionDeviceController controller;

    public RemoteControlActionProvider(Context context) {
        super(context);
        this.context = context;
        // The controller is fetched once per provider and shared by the view setup and the session
        // listener.
        this.controller = ICompanionDeviceController.Impl.get();
    }

    @Override
    public View onCreateActionView() {
        if (actionView == null) {
            LayoutInflater layoutInflater
                    = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent. The image view is then detached from its layout root,
            // because a view that still has a parent cannot be added to the toolbar.
            View rootView = layoutInflater.inflate(R.layout.view_header_remote_button, null);
            actionView = rootView.findViewById(R.id.actionbar_remote_image_view);
            if (actionView != null && actionView.getParent() instanceof ViewGroup) {
                ((ViewGroup) actionView.getParent()).removeView(actionView);
            }
        }

        // Only a connected "Mediabox" selects the button, and no connected device clears it; a
        // connected device of another type leaves the selection unchanged.
        ICompanionDeviceModel deviceModel = controller.getConnectedDevice();
        if (deviceModel != null) {
            if (deviceModel.getDeviceType().equals("Mediabox")) {
                if (actionView != null) {
                    actionView.setSelected(true);
                }
            }
        } else {
            if (actionView != null) {
                actionView.setSelected(false);
            }
        }

        return actionView;
    }

    /**
     * Events can arrive before onCreateActionView has built the view, hence the null checks on
     * actionView in each callback.
     */
    private final ICompanionDeviceSessionListener sessionListener = new ICompanionDeviceSessionListener() {


        @Override
        public void onConnectionFailed(ICompanionDeviceModel iCompanionDeviceModel, int errorCode) {
            // A null device is ignored instead of clearing the button.
            if (iCompanionDeviceModel == null) return;
            if (iCompanionDeviceModel.getDeviceType().equals("Mediabox")) {
                if (actionView != null) {
                    actionView.setSelected(false);
                }
            }
        }

        @Override
        public void onDisconnected(ICompanionDeviceModel deviceModel) {
            if (deviceModel != null) {
                if (deviceModel.getDeviceType().equals("Mediabox")) {
                    if (actionView != null) {
                        actionView.setSelected(false);
                    }
                }
            }
        }

        @Override
        public void onConnecting(ICompanionDeviceModel deviceModel) {

        }

        @Override
        public void onConnected(ICompanionDeviceModel deviceModel) {
            if (deviceModel != null) {
                if (deviceModel.getDeviceType().equals("Mediabox")) {
                    if (actionView != null) {
                        actionView.setSelected(true);
                    }
                }
            }
        }
    };

    @Override
    public void subscribe() {
        // Pair this with unsubscribe so the listener is removed from the shared controller again.
        controller.addSessionSubscriber(sessionListener);
    }

    @Override
    public void unsubscribe() {
        controller.removeSessionListener(sessionListener);
    }
}
