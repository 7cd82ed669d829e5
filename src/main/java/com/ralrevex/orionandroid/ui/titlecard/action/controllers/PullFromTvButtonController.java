package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

import android.app.Activity;
import android.view.View;

import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.orionandroid.companion.ICompanionDeviceController;

/**
 * "Watch here": takes what the companion device plays back to this device. The companion
 * controller ends the device's session and starts the local player itself.
 */
public class PullFromTvButtonController extends BaseButtonController {

    public PullFromTvButtonController(Activity activity) {
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ICompanionDeviceController.Impl.get().watchOnDevice();
            }
        };
    }
}
