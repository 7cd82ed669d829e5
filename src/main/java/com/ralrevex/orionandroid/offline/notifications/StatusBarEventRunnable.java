/*
 * Has the same flag gating and foreground-service handling as ForegroundEventRunnable, but uses
 * the status-bar icon for the start, completion and error notifications.
 */
package com.ralrevex.orionandroid.offline.notifications;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.DrawableRes;

import com.ralrevex.orionandroid.R;

final class StatusBarEventRunnable extends ForegroundEventRunnable {
    StatusBarEventRunnable(String action, Context context, Intent intent) {
        super(action, context, intent);
    }

    @Override
    @DrawableRes
    protected final int getNotificationIcon() {
        return R.drawable.ic_status_bar;
    }
}
