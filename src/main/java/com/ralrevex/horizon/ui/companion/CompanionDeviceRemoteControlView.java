/*
 * Shows the remote-control area of a companion device as a switcher between a directional pad and
 * a stand-by panel, and picks the child from the device status on each update. Actions from the
 * children go to one EventListener that setListener passes down. That listener can be set before
 * or after onCreateView looks the children up.
 */
package com.ralrevex.horizon.ui.companion;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewSwitcher;

import com.ralrevex.horizon.ui.R;
import com.ralrevex.horizon.ui.base.InflateLinearLayout;
import com.ralrevex.orionandroid.viewmodel.companiondevice.ICompanionDeviceModel;

public class CompanionDeviceRemoteControlView extends InflateLinearLayout {
    private CompanionPadView padView;
    private CompanionStandByView standByView;
    private ViewSwitcher switcher;

    private EventListener listener;

    public CompanionDeviceRemoteControlView(Context context) {
        this(context, null);
    }

    public CompanionDeviceRemoteControlView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompanionDeviceRemoteControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getViewLayout() {
        return R.layout.view_companion_device_remote_control;
    }

    /**
     * Null models are ignored. The stand-by name is refreshed on every update. Status 1 selects
     * the stand-by child and any other status selects the pad. Each branch checks the current
     * child first, so a repeated update with the same status does not step the switcher away from
     * the wanted child.
     */
    public void onCastDeviceDetailsUpdated(final ICompanionDeviceModel deviceModel) {
        if (deviceModel == null) {
            return;
        }
        standByView.updateDeviceName(deviceModel.getDeviceName());
        if (deviceModel.getDeviceStatus() == 1) {
            if (!(switcher.getCurrentView() instanceof CompanionStandByView)) {
                switcher.showNext();
            }
        } else {
            if (!(switcher.getCurrentView() instanceof CompanionPadView)) {
                switcher.showPrevious();
            }
        }
    }

    @Override
    public void onCreateView(final Context context, final AttributeSet attrs) {
        switcher = findViewById(R.id.view_companion_device_remote_switcher);
        padView = findViewById(R.id.companion_pad_view);
        standByView = findViewById(R.id.companion_stand_by_view);
        // Hands over whatever listener is stored at this point, and only to the pad. The stand-by
        // view gets the listener only through setListener.
        padView.setListener(listener);
    }

    /**
     * Stores the listener and forwards it to each child that has already been found. A pad still
     * null at this point receives it later in onCreateView.
     */
    public void setListener(final EventListener listener) {
        this.listener = listener;
        if (padView != null) {
            padView.setListener(this.listener);
        }
        if (standByView != null) {
            standByView.setListener(this.listener);
        }
    }

    public interface EventListener {
        void onAction(int action);
    }
}
