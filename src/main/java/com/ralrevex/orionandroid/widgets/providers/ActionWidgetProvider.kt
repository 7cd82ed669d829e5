/*
 * Base class for widgets driven by this app's own broadcasts. A subclass supplies layoutId, binds
 * views in updateRemoteViews and handles actions in onNewAction. onUpdate and setState both redraw
 * through updateRemoteViews(context, appWidgetId), which inflates a new RemoteViews from layoutId.
 * A broadcast carrying KEY skips AppWidgetProvider's own dispatch, and every other broadcast goes
 * to it. Taps and state are tied to the concrete subclass through this::class.java.
 */
package com.ralrevex.orionandroid.widgets.providers

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.RemoteViews
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import com.ralrevex.orionandroid.widgets.WidgetUtils

/**
 * A widget that acts on broadcasts carrying an action under KEY (UPDATE, NEXT, PREVIOUS, TAP,
 * RESTORE): each is handed to onNewAction with the widget's options, once per widget named in
 * the broadcast. The widget's state (EMPTY or ACTIVE) is kept in the widget preferences.
 */
abstract class ActionWidgetProvider : AppWidgetProvider() {

    enum class State {
        EMPTY,
        ACTIVE
    }

    @get:LayoutRes
    abstract val layoutId: Int

    abstract fun updateRemoteViews(context: Context, remoteViews: RemoteViews, appWidgetId: Int): RemoteViews

    abstract fun onNewAction(context: Context, manager: AppWidgetManager, holder: ActionDataHolder)

    /**
     * Each call starts from a new, unbound RemoteViews, so the subclass must set every view it
     * needs each time.
     */
    fun updateRemoteViews(context: Context, appWidgetId: Int): RemoteViews =
        updateRemoteViews(context, RemoteViews(context.packageName, layoutId), appWidgetId)

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            appWidgetManager.updateAppWidget(appWidgetId, updateRemoteViews(context, appWidgetId))
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.getStringExtra(KEY)
        // Without KEY, the system's widget broadcasts go to AppWidgetProvider, which dispatches
        // them to onUpdate and the other callbacks.
        if (action == null) {
            super.onReceive(context, intent)
            return
        }
        val manager = AppWidgetManager.getInstance(context)
        // Missing extras become an empty Bundle, so each holder gets a non-null one.
        val extras = intent.extras ?: Bundle()
        // A list of ids is preferred over a single id. With neither, the one id is
        // INVALID_APPWIDGET_ID, which the loop skips, so nothing happens.
        val appWidgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS)
            ?: intArrayOf(intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID))
        for (appWidgetId in appWidgetIds) {
            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                // Missing options are replaced by an empty Bundle.
                val options = manager.getAppWidgetOptions(appWidgetId) ?: Bundle()
                onNewAction(context, manager, ActionDataHolder(action, appWidgetId, options, extras))
            }
        }
    }

    /**
     * A tap on the view sends TAP for this widget to this provider.
     */
    fun setOnTapBroadcast(context: Context, remoteViews: RemoteViews, appWidgetId: Int, @IdRes viewId: Int) {
        val intent = Intent(context, this::class.java)
            .putExtra(KEY, ACTION_TAP)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // The request code mixes the widget and view ids, so for example widget 5 and view 100
        // give 255. Separate request codes keep FLAG_UPDATE_CURRENT from replacing another
        // widget's extras in an existing pending intent.
        val pendingIntent = PendingIntent.getBroadcast(context, appWidgetId * 31 + viewId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        remoteViews.setOnClickPendingIntent(viewId, pendingIntent)
    }

    /**
     * A missing stored name, or one that matches no State, reads as EMPTY.
     */
    fun getState(context: Context): State =
        WidgetUtils.getSharedPreferences(context).getString(stateKey(), null)
            ?.let { name -> State.values().firstOrNull { it.name == name } } ?: State.EMPTY

    /**
     * Stores the state and redraws every widget of this provider with it.
     */
    fun setState(context: Context, state: State) {
        // apply writes to disk later, but it updates the preferences in memory at once, so the
        // redraw below already reads the new state.
        WidgetUtils.getSharedPreferences(context).edit().putString(stateKey(), state.name).apply()
        val manager = AppWidgetManager.getInstance(context)
        // Only the widgets of this concrete provider class are redrawn.
        for (appWidgetId in manager.getAppWidgetIds(ComponentName(context, this::class.java))) {
            manager.updateAppWidget(appWidgetId, updateRemoteViews(context, appWidgetId))
        }
    }

    /**
     * The key is built from the concrete class name, so each provider keeps its own state, and all
     * widgets of one provider share it.
     */
    private fun stateKey(): String = this::class.java.name + ".STATE"

    companion object {
        const val KEY = "com.ralrevex.orionandroid.widgets.providers.KEY"
        const val ACTION_UPDATE = "com.ralrevex.orionandroid.widgets.providers.UPDATE"
        const val ACTION_TAP = "com.ralrevex.orionandroid.widgets.providers.TAP"
    }
}
