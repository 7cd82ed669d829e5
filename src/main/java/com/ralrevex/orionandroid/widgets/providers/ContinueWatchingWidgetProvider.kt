/*
 * Draws the continue watching widget from the shared provider state: the content view when ACTIVE,
 * the empty message otherwise. A system update redraws with the stored state and then constructs a
 * ContinueWatchingWidgetController. An UPDATE action also constructs one. The controller is only
 * constructed here, so whatever it loads or binds starts from its construction.
 */
package com.ralrevex.orionandroid.widgets.providers

import android.appwidget.AppWidgetManager
import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.ui.activity.MainActivity
import com.ralrevex.orionandroid.widgets.services.ContinueWatchingWidgetController

/**
 * The "continue watching" widget: on UPDATE its controller loads the last watched item and binds
 * it; while there is none (state EMPTY) the empty message shows. A tap opens the app.
 */
class ContinueWatchingWidgetProvider : ActionWidgetProvider() {

    override val layoutId: Int = R.layout.widget_continue_watching

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // Redraws at once with the stored state, before the controller is created.
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        ContinueWatchingWidgetController(context, this)
    }

    override fun onNewAction(context: Context, manager: AppWidgetManager, holder: ActionDataHolder) {
        when (holder.action) {
            ACTION_UPDATE -> ContinueWatchingWidgetController(context, this)
            // Any other action is ignored.
            ACTION_TAP -> MainActivity.start(context)
        }
    }

    override fun updateRemoteViews(context: Context, remoteViews: RemoteViews, appWidgetId: Int): RemoteViews {
        val active = getState(context) == State.ACTIVE
        remoteViews.setViewVisibility(R.id.view_widget_content, if (active) View.VISIBLE else View.GONE)
        remoteViews.setViewVisibility(android.R.id.empty, if (active) View.GONE else View.VISIBLE)
        // The empty text is set on every redraw, even while it is hidden.
        remoteViews.setTextViewText(android.R.id.empty, context.getString(R.string.NO_ITEMS_ARE_RECENTLY_WATCHED))
        // The tap target is attached again on each redraw, because each RemoteViews starts
        // unbound.
        setOnTapBroadcast(context, remoteViews, appWidgetId, R.id.view_widget_root)
        return remoteViews
    }
}
