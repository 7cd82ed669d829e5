/*
 * Base for settings screens that hides the menu items and the download and minicompanion bars. It
 * reacts to login changes only while resumed: the receiver is registered for LOGIN_STATUS_CHANGED
 * in onResume and unregistered in onPause.
 */
package com.ralrevex.orionandroid.ui.settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import by.istin.android.xcore.ContextHolder;

import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.legacy.fragment.OmniturePageFragment;

public abstract class SettingsFragment extends OmniturePageFragment {

    /**
     * On a login-status broadcast it re-runs onActivityCreated with a null state, but only while
     * the fragment is attached to an activity, so subclasses repeat their setup after login or
     * logout.
     */
    private BroadcastReceiver loginStatusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new StringBuilder("LOGIN_STATUS_CHANGED ").append(HorizonConfig.getInstance().isLoggedIn());
            if (getActivity() != null) {
                onActivityCreated(null);
            }
        }
    };

    @Override
    public boolean isMenuItemsHidden() {
        return true;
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
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(ContextHolder.get()).unregisterReceiver(loginStatusReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(ContextHolder.get()).registerReceiver(loginStatusReceiver, new IntentFilter("LOGIN_STATUS_CHANGED"));
    }
}
