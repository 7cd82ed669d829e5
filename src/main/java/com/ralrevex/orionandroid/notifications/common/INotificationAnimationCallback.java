/*
 * Callback that reports finished notification animations and looks up a view's placement
 * information.
 */
package com.ralrevex.orionandroid.notifications.common;

import android.view.View;

public interface INotificationAnimationCallback {

    void finished(View item, int action);

    NotificationInformation getItemInformation(View item);
}
