/*
 * Supplies the rows of the most-watched collection widget for one widget id. onDataSetChanged
 * calls the model's execute(), copies its items into the list behind the ListSelector, and
 * broadcasts their image URIs and station ids to the provider through MostWatchedWidgetService.
 * getViewAt then moves the selector to each row and builds its RemoteViews with text, channel
 * logo, arrow images and click fill-in intents. A configuration-change receiver is registered in
 * onCreate and removed in onDestroy; it asks the provider to restore the widget after a
 * configuration change.
 */
package com.ralrevex.orionandroid.widgets.services

import android.appwidget.AppWidgetManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import androidx.annotation.IdRes
import com.ralrevex.orionandroid.R
import com.ralrevex.orionandroid.extensions.getRemoteViews
import com.ralrevex.orionandroid.imageloader.ImageLoader
import com.ralrevex.orionandroid.utils.UiUtil
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import com.ralrevex.orionandroid.viewmodel.widgets.model.IMostWatchedWidgetModel
import com.ralrevex.orionandroid.viewmodel.widgets.model.item.IMostWatchedWidgetItem
import com.ralrevex.orionandroid.widgets.WidgetUtils
import com.ralrevex.orionandroid.widgets.content.selector.ListSelector
import com.ralrevex.orionandroid.widgets.content.selector.Selector
import com.ralrevex.orionandroid.widgets.providers.MostWatchedWidgetProvider

class MostWatchedWidgetFactory(private val context: Context, private val appWidgetId: Int) : RemoteViewsService.RemoteViewsFactory {
	private val items = ArrayList<IMostWatchedWidgetItem>()
	private val configurationReceiver = ConfigurationChangeReceiver()
	/**
	 * Built over the same items list, which onDataSetChanged refills in place instead of
	 * reassigning.
	 */
	private val selector = ListSelector(items)

	/**
	 * Attaches a fill-in intent that Android merges with the collection's pending intent template
	 * when viewId is tapped. The back arrow carries PREVIOUS with the item from
	 * selector.previous(), the forward arrow carries NEXT with selector.next(), and the logo or
	 * content area carries TAP with selector.current(). Every intent also holds the widget id and
	 * that item's image URI and station id, while any other view id returns without setting an
	 * intent.
	 */
	private fun setClickIntent(
		views: RemoteViews,
		@IdRes viewId: Int,
		selector: Selector<IMostWatchedWidgetItem>
	) {
		val intent = Intent()
		val mostWatchedWidgetItem = when (viewId) {
			R.id.view_arrow_back -> {
				selector.previous().apply {
					intent.putExtra("com.ralrevex.orionandroid.widgets.providers.KEY", "com.ralrevex.orionandroid.widgets.providers.PREVIOUS")
				}
			}
			R.id.view_arrow_forward -> {
				selector.next().apply {
					intent.putExtra("com.ralrevex.orionandroid.widgets.providers.KEY", "com.ralrevex.orionandroid.widgets.providers.NEXT")
				}
			}
			R.id.view_channel_logo, R.id.view_item_content -> {
				selector.current().apply {
					intent.putExtra("com.ralrevex.orionandroid.widgets.providers.KEY", "com.ralrevex.orionandroid.widgets.providers.TAP")
				}
			}
			else -> return
		}
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
		intent.putExtra("com.ralrevex.orionandroid.widgets.IMAGE_URI", mostWatchedWidgetItem.imageUri)
		intent.putExtra("com.ralrevex.orionandroid.widgets.STATION_ID", mostWatchedWidgetItem.stationId)
		views.setOnClickFillInIntent(viewId, intent)
	}

	override fun onCreate() {
		// Must be paired with the unregisterReceiver in onDestroy, since unregistering a receiver
		// that was never registered throws IllegalArgumentException.
		context.registerReceiver(configurationReceiver, configurationFilter);
	}

	override fun onDataSetChanged() {
		// Exceptions thrown anywhere in the load or the broadcast are caught and dropped here.
		try {
			// Inside with, an unqualified items resolves to the model's list. The factory's own
			// list is therefore reached through this@MostWatchedWidgetFactory.
			with(IViewModelFactory.Impl.get().mostWatchedWidgetModel.execute() as IMostWatchedWidgetModel) {
				// An empty result keeps the previous rows and sends no broadcast.
				if (items.isNotEmpty()) {
					val items = items
					this@MostWatchedWidgetFactory.items.clear()
					this@MostWatchedWidgetFactory.items.addAll(items)
					// Builds two parallel arrays indexed like items. For example, three items give
					// imageUris and stationIds of size 3, where index 1 of each belongs to the
					// second row.
					val imageUris = arrayOfNulls<String>(this@MostWatchedWidgetFactory.items.size)
					val stationIds = arrayOfNulls<String>(this@MostWatchedWidgetFactory.items.size)
					run {
						var i = 0
						val size = this@MostWatchedWidgetFactory.items.size
						while (i < size) {
							val mostWatchedWidgetItem = this@MostWatchedWidgetFactory.items[i]
							imageUris[i] = mostWatchedWidgetItem.imageUri
							stationIds[i] = mostWatchedWidgetItem.stationId
							i++
						}
					}
					MostWatchedWidgetService.sendUpdateBroadcast(context, appWidgetId, imageUris, stationIds)
				}
			}
		} catch (ignored: Exception) {
		}
	}

	override fun onDestroy() {
		context.unregisterReceiver(configurationReceiver)
	}

	override fun getCount(): Int {
		return items.size
	}

	override fun getViewAt(position: Int): RemoteViews? {
		// With no items yet, the provider is told to refresh its data and null is returned,
		// because getLoadingView supplies none.
		if (items.isEmpty()) {
			MostWatchedWidgetProvider.notifyDataChanged(context, appWidgetId)
			return getLoadingView()
		}
		// Moves the shared selector to this row, so the current, previous and next lookups in
		// setClickIntent are relative to position.
		selector.setPosition(position)
		val mostWatchedWidgetItem = selector.current()
		val remoteViews = context.getRemoteViews(R.layout.adapter_item_most_watched_widget)
		remoteViews.setTextViewText(R.id.first_line, mostWatchedWidgetItem.title)
		remoteViews.setTextViewText(R.id.second_line, mostWatchedWidgetItem.broadcastTime)
		ImageLoader.with(context)
			.url(mostWatchedWidgetItem.channelLogo)
			.removeViewId(R.id.view_channel_logo)
			.into(remoteViews)
		WidgetUtils.setImageSafely(remoteViews, context, R.id.view_arrow_back, R.drawable.ic_general_back)
		WidgetUtils.setImageSafely(remoteViews, context, R.id.view_arrow_forward, R.drawable.ic_general_back)
		// Each of the four clickable views gets its own fill-in intent, built from the selector
		// position set above.
		setClickIntent(remoteViews, R.id.view_arrow_back, selector)
		setClickIntent(remoteViews, R.id.view_arrow_forward, selector)
		setClickIntent(remoteViews, R.id.view_item_content, selector)
		setClickIntent(remoteViews, R.id.view_channel_logo, selector)
		return remoteViews
	}

	/**
	 * Returning null lets the host show its default loading view.
	 */
	override fun getLoadingView(): RemoteViews? {
		return null
	}

	override fun getViewTypeCount(): Int {
		return 1
	}

	/**
	 * Ids are plain positions and are declared unstable, so the host cannot treat a row id as
	 * naming the same item after a data change.
	 */
	override fun getItemId(position: Int): Long {
		return position.toLong()
	}

	override fun hasStableIds(): Boolean {
		return false
	}

	/**
	 * Reacts only to ACTION_CONFIGURATION_CHANGED, and only when UiUtil.hasKitKat() is true, by
	 * sending a restore broadcast for this factory's widget id.
	 */
	private inner class ConfigurationChangeReceiver : BroadcastReceiver() {
		override fun onReceive(context: Context, intent: Intent?) {
			if (intent != null
				&& Intent.ACTION_CONFIGURATION_CHANGED == intent.action
				&& UiUtil.hasKitKat()
			) {
				MostWatchedWidgetService.sendRestoreBroadcast(context, appWidgetId)
			}
		}
	}

	companion object {
		/**
		 * Shared by every factory instance; it matches only configuration-change broadcasts.
		 */
		private val configurationFilter = IntentFilter(Intent.ACTION_CONFIGURATION_CHANGED)
	}
}
