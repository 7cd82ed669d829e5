/*
 * Drives a home-screen widget that pages through most-watched stations, one at a time, in a list
 * view whose rows come from MostWatchedWidgetService. Broadcast actions arrive through onNewAction
 * and go to companion handlers. UPDATE stores image and station arrays in the widget's options
 * bundle, NEXT and PREVIOUS move the shown position, TAP opens a station or recovers from an empty
 * list, and RESTORE redraws from saved options. The options bundle is the shared state, read back
 * through MostWatchedWidgetBundle, so each handler saves it with updateAppWidgetOptions before a
 * later action can see the new position or arrays.
 */
package com.ralrevex.orionandroid.widgets.providers

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.RemoteViews

import androidx.annotation.RequiresApi

import by.istin.android.xcore.preference.PreferenceHelper

import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.deeplink.DeeplinkCreator
import com.ralrevex.orionandroid.deeplink.DeeplinkNavigator
import com.ralrevex.orionandroid.extensions.getAppWidgetIds
import com.ralrevex.orionandroid.extensions.getRemoteViews
import com.ralrevex.orionandroid.extensions.newIntent
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.horizonconfig.util.NetworkTypeUtils
import com.ralrevex.orionandroid.imageloader.ImageLoader
import com.ralrevex.orionandroid.imageloader.common.StorageCacheStrategy
import com.ralrevex.orionandroid.ui.activity.MainActivity
import com.ralrevex.orionandroid.utils.UiUtil
import com.ralrevex.orionandroid.widgets.WidgetUtils
import com.ralrevex.orionandroid.widgets.content.MostWatchedWidgetBundle
import com.ralrevex.orionandroid.widgets.services.MostWatchedWidgetService

class MostWatchedWidgetProvider : ActionWidgetProvider() {

    /**
     * Inflated by getRemoteViews in onNewAction, so every handler starts from a fresh copy of this
     * layout.
     */
    override val layoutId: Int = R.layout.widget_most_watched

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
    override fun onAppWidgetOptionsChanged(context: Context,
                                           manager: AppWidgetManager,
                                           appWidgetId: Int,
                                           widgetOptions: Bundle) {
        // Uses the parent's two-argument overload, then adds the height-based image visibility
        // before a partial update, which leaves the list adapter and other views in place.
        val views = updateRemoteViews(context, appWidgetId)
        applyImageVisibility(context, views, widgetOptions)
        manager.partiallyUpdateAppWidget(appWidgetId, views)
    }

    override fun onNewAction(context: Context,
                             manager: AppWidgetManager,
                             holder: ActionDataHolder) {
        val remoteViews = context.getRemoteViews(layoutId)
        // Wraps the instance's updateRemoteViews in a lambda so processRestore, which lives in the
        // companion and has no provider instance, can still rebuild the views.
        val function: (Context, Int) -> RemoteViews = { context, appWidgetId ->
            updateRemoteViews(context, appWidgetId)
        }
        // Without stored options there is no position or array state. Only NEXT/PREVIOUS, using
        // the RemoteViews' own flipping, and TAP are handled, and UPDATE and RESTORE are dropped.
        if (!holder.widgetOptions.isEmpty()) {
            when (holder.action) {
                "com.ralrevex.orionandroid.widgets.providers.UPDATE" -> processUpdate(context, manager, remoteViews, holder)
                "com.ralrevex.orionandroid.widgets.providers.NEXT", "com.ralrevex.orionandroid.widgets.providers.PREVIOUS" -> processSwitching(context, manager, remoteViews, holder)
                "com.ralrevex.orionandroid.widgets.providers.TAP" -> processTap(context, holder)
                "com.ralrevex.orionandroid.widgets.providers.RESTORE" -> processRestore(context, manager, holder, function)
            }
        } else {
            when (holder.action) {
                "com.ralrevex.orionandroid.widgets.providers.NEXT", "com.ralrevex.orionandroid.widgets.providers.PREVIOUS" -> processSwitching(manager, remoteViews, holder)
                "com.ralrevex.orionandroid.widgets.providers.TAP" -> processTap(context, holder)
            }
        }
    }

    override fun updateRemoteViews(context: Context,
                                   remoteViews: RemoteViews,
                                   appWidgetId: Int): RemoteViews {
        val intent: Intent = context.newIntent(MostWatchedWidgetService::class)
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        // Intent equality ignores extras, so a per-widget data URI keeps the system from reusing
        // one service binding and list factory for every widget instance.
        intent.data = Uri.parse(appWidgetId.toString())
        remoteViews.setTextViewText(R.id.view_label_text, context.getString(R.string.MOST_POPULAR))
        remoteViews.setTextViewText(R.id.view_body_message, context.getString(R.string.NO_ITEMS_ARE_RECENTLY_WATCHED))
        remoteViews.setTextViewText(R.id.view_body_find_something, context.getString(R.string.FIND_SOMETHING))
        remoteViews.setRemoteAdapter(R.id.view_widget_list, intent)
        // android.R.id.empty is shown whenever the adapter reports no rows, which is when the
        // no-items and find-something texts set above become visible.
        remoteViews.setEmptyView(R.id.view_widget_list, android.R.id.empty)
        WidgetUtils.setPendingIntentTemplate(context, this::class, remoteViews, R.id.view_widget_list)
        // Taps on the image and on the empty view both send TAP, and processTap decides between
        // opening a station and refreshing or launching the app.
        setOnTapBroadcast(context, remoteViews, appWidgetId, R.id.view_live_image)
        setOnTapBroadcast(context, remoteViews, appWidgetId, android.R.id.empty)
        return remoteViews
    }

    companion object {

        // Shows the live image only when the widget is tall enough for it
        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        private fun applyImageVisibility(context: Context,
                                         views: RemoteViews,
                                         options: Bundle) {
            val maxValue = Integer.MAX_VALUE
            val value = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
            // OPTION_APPWIDGET_MAX_HEIGHT is in dp. A missing key reads as 0 and hides the image,
            // and Integer.MAX_VALUE is hidden as well. For example, a max height of 200 against a
            // threshold of 180 shows the image, while 150 hides it.
            views.setViewVisibility(R.id.view_live_image, if (value != maxValue && value >= UiUtil.getExactDp(context, R.dimen.widget_most_watched_height)) View.VISIBLE else View.GONE)
        }

        @RequiresApi(Build.VERSION_CODES.JELLY_BEAN)
        private fun loadImage(context: Context,
                              views: RemoteViews,
                              appWidgetId: Int,
                              imageUri: String) {
            // Disk and memory caches are both bypassed, so each call fetches the image again for
            // this widget id instead of reusing an earlier bitmap.
            ImageLoader
                    .with(context)
                    .url(imageUri)
                    .removeViewId(R.id.view_live_image)
                    .appWidgetId(appWidgetId)
                    .diskCacheStrategy(StorageCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .into(views)
        }

        private fun processRestore(context: Context,
                                   appWidgetManager: AppWidgetManager,
                                   actionDataHolder: ActionDataHolder,
                                   updateRemoteViews: (Context, Int) -> RemoteViews) {
            val widgetOptions = actionDataHolder.widgetOptions
            val views = updateRemoteViews(context, actionDataHolder.appWidgetId)
            val bundle = MostWatchedWidgetBundle(widgetOptions)
            // An empty bundle means no UPDATE has stored arrays yet, so nothing is redrawn and the
            // widget keeps whatever the system last had.
            if (!bundle.isEmpty) {
                loadImage(context, views, actionDataHolder.appWidgetId, bundle.imageUri)
                applyImageVisibility(context, views, widgetOptions)
                views.setDisplayedChild(R.id.view_widget_list, bundle.current())
                appWidgetManager.partiallyUpdateAppWidget(actionDataHolder.appWidgetId, views)
            }
        }

        /**
         * The lock on the companion object makes the read and clear of the first-session flag
         * atomic, so two concurrent calls cannot both refresh on that first pass.
         */
        @Synchronized
        @JvmStatic
        fun tryNotifyDataChanged(context: Context) {
            // The flag defaults to true, so the first call ever refreshes and clears it. Later
            // calls refresh only while IS_COUNTRY_CHANGED reads true.
            if (PreferenceHelper.getBoolean("com.ralrevex.orionandroid.widgets.IS_FIRST_SESSION_UPDATE", true)) {
                PreferenceHelper.set("com.ralrevex.orionandroid.widgets.IS_FIRST_SESSION_UPDATE", false)
                notifyDataChanged(context)
            } else if (PreferenceHelper.getBoolean("IS_COUNTRY_CHANGED", false)) {
                notifyDataChanged(context)
            }
        }

        /**
         * With no ids passed it targets every instance of this provider. The notify call makes
         * each list's factory reload its data for view_widget_list.
         */
        fun notifyDataChanged(context: Context, vararg appWidgetIds: Int = context.getAppWidgetIds(MostWatchedWidgetProvider::class)) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.view_widget_list)
        }

        private fun processSwitching(appWidgetManager: AppWidgetManager,
                                     views: RemoteViews,
                                     actionDataHolder: ActionDataHolder) {
            // Any other action returns before the update, so views are never pushed unchanged.
            when (actionDataHolder.action) {
                "com.ralrevex.orionandroid.widgets.providers.NEXT" -> views.showNext(R.id.view_widget_list)
                "com.ralrevex.orionandroid.widgets.providers.PREVIOUS" -> views.showPrevious(R.id.view_widget_list)
                else -> return
            }
            appWidgetManager.partiallyUpdateAppWidget(actionDataHolder.appWidgetId, views)
        }

        private fun processSwitching(context: Context,
                                     appWidgetManager: AppWidgetManager,
                                     views: RemoteViews,
                                     actionDataHolder: ActionDataHolder) {
            val widgetOptions = actionDataHolder.widgetOptions
            val bundle = MostWatchedWidgetBundle(widgetOptions)
            // The new position comes from the bundle's stored state rather than from the view, so
            // it stays right after the widget is redrawn.
            val position = when (actionDataHolder.action) {
                "com.ralrevex.orionandroid.widgets.providers.NEXT" -> bundle.next()
                "com.ralrevex.orionandroid.widgets.providers.PREVIOUS" -> bundle.previous()
                else -> return
            }
            // Writing the position back into the options is what lets a later RESTORE or UPDATE
            // show the same item.
            widgetOptions.putInt("com.ralrevex.orionandroid.widgets.POSITION", position)
            views.setDisplayedChild(R.id.view_widget_list, position)
            loadImage(context, views, actionDataHolder.appWidgetId, bundle.getImageUri(position))
            appWidgetManager.partiallyUpdateAppWidget(actionDataHolder.appWidgetId, views)
            // Saving the options also makes the system call onAppWidgetOptionsChanged, which
            // reapplies the image visibility for this widget.
            appWidgetManager.updateAppWidgetOptions(actionDataHolder.appWidgetId, widgetOptions)
        }

        private fun processTap(context: Context, actionDataHolder: ActionDataHolder) {
            // The bundle is rebuilt for the station id. A non-empty state opens that station in
            // the player through a deep link.
            if (!MostWatchedWidgetBundle(actionDataHolder.widgetOptions).isEmpty) {
                val stationLink = DeeplinkCreator.createStationLink(MostWatchedWidgetBundle(actionDataHolder.widgetOptions).stationId)
                DeeplinkNavigator.navigate(context, stationLink, DeeplinkNavigator.Destination.PLAYER)
            } else {
                // An empty list with a connection and a known session location triggers a data
                // reload. Otherwise the main activity opens so the user can fix setup.
                if (NetworkTypeUtils.isConnected(context) && !HorizonConfig.getInstance().session?.locationId.isNullOrEmpty()) {
                    notifyDataChanged(context)
                } else {
                    MainActivity.start(context)
                }
            }
        }

        private fun processUpdate(context: Context,
                                  appWidgetManager: AppWidgetManager,
                                  views: RemoteViews,
                                  actionDataHolder: ActionDataHolder) {
            // Reads the arrays from the action's own bundle and merges them into the widget's
            // stored options, so keys already there, such as a saved position, remain.
            val bundle = MostWatchedWidgetBundle(actionDataHolder.actionBundle)
            val widgetOptions = actionDataHolder.widgetOptions
            widgetOptions.putStringArray("com.ralrevex.orionandroid.widgets.IMAGES_URIS_ARRAY", bundle.imagesUris)
            widgetOptions.putStringArray("com.ralrevex.orionandroid.widgets.STATIONS_IDS_ARRAY", bundle.stationsIds)
            appWidgetManager.updateAppWidgetOptions(actionDataHolder.appWidgetId, widgetOptions)
            // Built from the merged options after saving, so current() and imageUri see the new
            // arrays together with any stored position.
            val newState = MostWatchedWidgetBundle(widgetOptions)
            views.setDisplayedChild(R.id.view_widget_list, newState.current())
            loadImage(context, views, actionDataHolder.appWidgetId, newState.imageUri)
            applyImageVisibility(context, views, widgetOptions)
            appWidgetManager.partiallyUpdateAppWidget(actionDataHolder.appWidgetId, views)
        }
    }
}
