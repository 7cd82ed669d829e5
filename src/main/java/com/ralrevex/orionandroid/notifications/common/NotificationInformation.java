/*
 * Keeps the state a notification needs while it is on screen: its model, its window layout params,
 * its view provider, its vertical span and a display status. The constructor builds a
 * NotificationAnimation over the same params object and notification view, so positions the
 * animation writes can be read through getParams. Status starts as ADDED, and the top and bottom
 * positions stay 0 until setTopPosition is called.
 */
package com.ralrevex.orionandroid.notifications.common;

import android.view.WindowManager;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.notifications.model.NotificationModel;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class NotificationInformation {

    private final WindowManager.LayoutParams layoutParams;
    private final NotificationModel model;
    private final INotificationViewProvider viewProvider;

    /**
     * Window y of the notification's top edge; NotificationAnimation.moveToPosition animates
     * toward this value.
     */
    private int topPosition;
    /**
     * Derived value that only setTopPosition updates; it is never set on its own.
     */
    private int bottomPosition;

    @Status
    private int status;

    private final NotificationAnimation animation;

    public NotificationInformation(@NonNull INotificationViewProvider view, @NonNull WindowManager.LayoutParams params,
                                   @NonNull NotificationModel model,
                                   @NonNull INotificationAnimationCallback callback) {
        this.viewProvider = view;
        this.layoutParams = params;
        this.status = Status.ADDED;
        this.model = model;
        this.animation = new NotificationAnimation(params, viewProvider.getNotificationView(), callback);
    }

    public NotificationAnimation getAnimation() {
        return animation;
    }

    public int getBottomPosition() {
        return bottomPosition;
    }

    /**
     * Delegates to the model, so the value is whatever NotificationModel holds.
     */
    public int getDuration() {
        return model.getDuration();
    }

    public NotificationModel getModel() {
        return model;
    }

    public WindowManager.LayoutParams getParams() {
        return layoutParams;
    }

    public int getStatus() {
        return status;
    }

    public int getTopPosition() {
        return topPosition;
    }

    public INotificationViewProvider getViewItem() {
        return viewProvider;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The bottom is the top plus the view's measured height; for example, top 100 with height 80
     * gives bottom 180. The view must be measured first, or the bottom equals the top.
     */
    public void setTopPosition(int topPosition) {
        this.topPosition = topPosition;
        bottomPosition = topPosition + viewProvider.getNotificationView().getMeasuredHeight();
    }

    /**
     * Status values; UNKNOWN is 0, so it matches an int field that was never set.
     */
    @IntDef({Status.ADDED, Status.SHOWING, Status.UNKNOWN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Status {
        int UNKNOWN = 0;
        int ADDED = 1;
        int SHOWING = 2;
    }
}
