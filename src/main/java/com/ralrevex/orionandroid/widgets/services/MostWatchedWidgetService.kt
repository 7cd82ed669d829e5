/*
 * Hosts the most-watched widget's collection and sends the two broadcasts its factory uses to
 * reach the widget provider. Each onGetViewFactory call builds a MostWatchedWidgetFactory for the
 * widget id in the intent. The companion helpers address MostWatchedWidgetProvider explicitly,
 * with a KEY extra of RESTORE or UPDATE plus that widget id.
 */
package com.ralrevex.orionandroid.widgets.services

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.widget.RemoteViewsService
import com.ralrevex.orionandroid.extensions.newIntent
import com.ralrevex.orionandroid.widgets.providers.MostWatchedWidgetProvider

class MostWatchedWidgetService : RemoteViewsService() {
	override fun onGetViewFactory(intent: Intent): RemoteViewsFactory {
		// A missing EXTRA_APPWIDGET_ID falls back to 0.
		return MostWatchedWidgetFactory(applicationContext, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
	}

	companion object {
		fun sendRestoreBroadcast(context: Context, appWidgetId: Int) {
			val intent = context.newIntent(MostWatchedWidgetProvider::class)
			intent.putExtra("com.ralrevex.orionandroid.widgets.providers.KEY", "com.ralrevex.orionandroid.widgets.providers.RESTORE")
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
			context.sendBroadcast(intent)
		}

		/**
		 * The two arrays are sent as the factory built them, with index i of each describing the
		 * same item.
		 */
		fun sendUpdateBroadcast(context: Context, appWidgetId: Int, imagesUris: Array<String?>, stationsIds: Array<String?>) {
			val intent = context.newIntent(MostWatchedWidgetProvider::class)
			intent.putExtra("com.ralrevex.orionandroid.widgets.providers.KEY", "com.ralrevex.orionandroid.widgets.providers.UPDATE")
			intent.putExtra("com.ralrevex.orionandroid.widgets.IMAGES_URIS_ARRAY", imagesUris)
			intent.putExtra("com.ralrevex.orionandroid.widgets.STATIONS_IDS_ARRAY", stationsIds)
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
			context.sendBroadcast(intent)
		}
	}
}
