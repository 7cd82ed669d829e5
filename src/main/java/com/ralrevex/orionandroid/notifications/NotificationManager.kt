/*
 * Keeps the notifications in a list ordered from top to bottom, each entry holding its view
 * provider, window params, model and animation. showNotification adds a window and starts the add
 * animation. A timer or a button starts the remove animation. finished, called when an animation
 * ends, marks the entry showing or detaches it and restacks the rest.
 */
package com.ralrevex.orionandroid.notifications

import android.app.Activity
import android.graphics.PixelFormat
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import com.ralrevex.orionandroid.notifications.common.INotificationAnimationCallback
import com.ralrevex.orionandroid.notifications.common.INotificationManager
import com.ralrevex.orionandroid.notifications.common.INotificationViewProvider
import com.ralrevex.orionandroid.notifications.common.IRemoveCallback
import com.ralrevex.orionandroid.notifications.common.NotificationInformation
import com.ralrevex.orionandroid.notifications.model.AnimationAction
import com.ralrevex.orionandroid.notifications.model.NotificationModel

/**
 * Shows notifications of one activity in windows over it, stacked from the top (phones) or slid
 * in from the right edge (tablets). Each is removed after its model's duration or when one of its
 * buttons is tapped; the others then move up into its place. All go when the activity is
 * destroyed.
 */
class NotificationManager(private val activity: Activity) : INotificationManager,
    INotificationAnimationCallback, IRemoveCallback {

    private val windowManager = activity.getSystemService(Activity.WINDOW_SERVICE) as WindowManager
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The order matters: a new notification goes below the last entry, and restack walks the list
     * from the top.
     */
    private val notifications = ArrayList<NotificationInformation>()
    /**
     * On large screens the windows wrap their content and start at the right edge; otherwise they
     * span the full width.
     */
    private val isLargeScreen = activity.resources.getBoolean(R.bool.IS_LARGE)

    override fun showNotification(notificationModel: NotificationModel, viewProvider: INotificationViewProvider) {
        // The panel window needs the activity's window token, so nothing is shown while the
        // activity is finishing or has no attached decor view.
        if (activity.isFinishing || activity.window?.decorView?.windowToken == null) {
            return
        }
        val view = viewProvider.getNotificationView()
        viewProvider.providePositiveButton()?.setOnClickListener {
            notificationModel.positiveClickListener?.onClick(it)
            removeNotification(view)
        }
        viewProvider.provideNegativeButton()?.setOnClickListener {
            notificationModel.negativeClickListener?.onClick(it)
            removeNotification(view)
        }
        val displayWidth = activity.resources.displayMetrics.widthPixels
        view.measure(
            View.MeasureSpec.makeMeasureSpec(displayWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val params = WindowManager.LayoutParams(
            if (isLargeScreen) WindowManager.LayoutParams.WRAP_CONTENT else WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
            PixelFormat.TRANSLUCENT).apply {
            gravity = Gravity.TOP or Gravity.START
            token = activity.window.decorView.windowToken
            // On large screens x equals the display width, just past the right edge, which
            // FLAG_LAYOUT_NO_LIMITS allows; on phones the window starts at 0.
            x = if (isLargeScreen) displayWidth else 0
        }
        val information = NotificationInformation(viewProvider, params, notificationModel, this)
        // The first notification gets top 0; a later one gets the last entry's bottomPosition, so
        // if that entry ends at 120, the new one starts at 120.
        information.setTopPosition(notifications.lastOrNull()?.bottomPosition ?: 0)
        params.y = information.topPosition
        notifications.add(information)
        view.visibility = View.INVISIBLE
        windowManager.addView(view, params)
        information.animation.addItem()
        // The timer captures the view, not the entry; if the notification has already gone,
        // removeNotification finds nothing and returns.
        handler.postDelayed({ removeNotification(view) }, notificationModel.duration.toLong())
    }

    /**
     * Slides the notification out; it leaves its window when the animation ends.
     */
    override fun removeNotification(item: View?) {
        val information = item?.let { getItemInformation(it) } ?: return
        // A notification removed by both its timer and a tap is animated out only once.
        if (information.animation.action == AnimationAction.REMOVE) {
            return
        }
        information.setStatus(NotificationInformation.Status.UNKNOWN)
        information.animation.removeItem(null)
    }

    override fun finished(item: View, action: Int) {
        val information = getItemInformation(item) ?: return
        when (action) {
            AnimationAction.ADD -> information.setStatus(NotificationInformation.Status.SHOWING)
            AnimationAction.REMOVE -> {
                // The window goes first, then the remaining notifications close the gap.
                detach(information)
                restack()
            }
        }
    }

    /**
     * Matches by identity against the provider's view, the same view passed to addView and to the
     * timer.
     */
    override fun getItemInformation(item: View): NotificationInformation? =
        notifications.firstOrNull { it.viewItem.getNotificationView() === item }

    /**
     * On destroy, the pending timers are dropped and each window is removed at once, without
     * animation; the loop runs over a copy because detach edits the list.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    override fun removeInteractiveNotifications() {
        handler.removeCallbacksAndMessages(null)
        ArrayList(notifications).forEach { detach(it) }
    }

    private fun detach(information: NotificationInformation) {
        val view = information.viewItem.getNotificationView()
        information.animation.stopAnimation()
        information.animation.setItemIsDetached()
        notifications.remove(information)
        // A view that has already left its window has no token, so it is not removed a second
        // time.
        if (view.windowToken != null) {
            windowManager.removeViewImmediate(view)
        }
    }

    /**
     * Each remaining notification moves up to just below the one before it.
     */
    private fun restack() {
        // Each entry's bottomPosition becomes the next entry's top. After the first of three is
        // removed, the second moves to 0 and the third moves to just below the second.
        var top = 0
        for (information in notifications) {
            information.setTopPosition(top)
            information.animation.moveToPosition()
            top = information.bottomPosition
        }
    }
}
