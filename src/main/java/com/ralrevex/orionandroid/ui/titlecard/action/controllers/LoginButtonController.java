/*
 * Drives a login action button that is shown without its icon. A click opens the login view, and
 * the callback handed to it sends a local ACTION_UPDATE_SCREEN broadcast so that registered
 * receivers can refresh the screen.
 */
package com.ralrevex.orionandroid.ui.titlecard.action.controllers;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.horizon.ui.titlecard.action.BaseButtonController;
import com.ralrevex.horizon.ui.titlecard.action.IActionButton;
import com.ralrevex.orionandroid.auth.LoginHelper;

public class LoginButtonController extends BaseButtonController {

    private final LoginHelper mLoginHelper;

    public LoginButtonController(LoginHelper loginHelper) {
        mLoginHelper = loginHelper;
    }

    @Override
    public View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoginHelper.showLoginView(new Runnable() {
                    @Override
                    public void run() {
                        // Uses ContextHolder's context, not one held by this controller, to reach
                        // the LocalBroadcastManager.
                        LocalBroadcastManager.getInstance(ContextHolder.get()).sendBroadcast(new Intent("ACTION_UPDATE_SCREEN"));
                    }
                });
            }
        };
    }

    @Override
    public void setActionButton(IActionButton actionButton) {
        super.setActionButton(actionButton);
        // Hides the icon of the button once the base class has been given it.
        mActionButton.hideIcon();
    }
}
