/*
 * Broadcast receiver base whose onReceive does nothing, so subclasses can call super for actions
 * they do not handle.
 */
package com.ralrevex.orionandroid.programReminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

public abstract class BaseBootCompleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, @NonNull Intent intent) {

    }
}
