/*
 * buildIntent and buildFilter use the same action, so a broadcast built by one matches a receiver
 * registered with the other. onReceive checks that action again and shows the dialog on the
 * activity given at construction.
 */
package com.ralrevex.orionandroid.offline;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralrevex.orionandroid.ui.titlecard.other.DialogHelper;

/**
 * Registered by the resumed activity: when the engine stops the downloads for lack of storage, it
 * shows the insufficient-storage dialog there.
 */
public class OfflineInsufficientStorageReceiver extends BroadcastReceiver {

    /**
     * Both builders and onReceive rely on this action string, so changing it changes both what is
     * sent and what is heard.
     */
    public static final String ACTION_INSUFFICIENT_STORAGE = "com.ralrevex.orionandroid.offline.ACTION_INSUFFICIENT_STORAGE";

    private final Activity activity;

    public OfflineInsufficientStorageReceiver(Activity activity) {
        this.activity = activity;
    }

    public static IntentFilter buildFilter() {
        return new IntentFilter(ACTION_INSUFFICIENT_STORAGE);
    }

    public static Intent buildIntent() {
        return new Intent(ACTION_INSUFFICIENT_STORAGE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A finishing activity cannot show a dialog, so the broadcast is ignored then.
        if (ACTION_INSUFFICIENT_STORAGE.equals(intent.getAction()) && !activity.isFinishing()) {
            DialogHelper.showInsufficientStorageDialog(activity);
        }
    }
}
