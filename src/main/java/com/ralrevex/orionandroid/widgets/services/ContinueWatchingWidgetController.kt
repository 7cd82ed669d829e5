/*
 * Keeps the continue-watching home-screen widget in step with the most recent partially watched
 * item. Construction clears the stored widget state and marks the provider EMPTY. It then starts
 * one asynchronous lookup: the saved VP continue-watching item when HorizonConfig enables it,
 * otherwise the last watched bookmark. Either callback turns its result into a
 * ContinueWatchingWidgetItem plus a tile item. processItem then writes the item to the shared
 * widget preferences, marks the provider ACTIVE and pushes the bound tile views to every widget of
 * the provider's class.
 */
package com.ralrevex.orionandroid.widgets.services

import android.appwidget.AppWidgetManager
import android.content.Context
import android.widget.RemoteViews
import com.ralrevex.horizon.ui.landing.IContinueTileItem
import com.ralrevex.horizon.ui.tiles.widgets.WidgetTileView
import com.ralrevex.orionandroid.executors.IAliveUpdate
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.extensions.getAppWidgetIds
import com.ralrevex.orionandroid.extensions.getRemoteViews
import com.ralrevex.orionandroid.extensions.isContextAlive
import com.ralrevex.orionandroid.extensions.newIntent
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.model.yourstuff.ISavedModel
import com.ralrevex.orionandroid.ui.landing.TileBinder
import com.ralrevex.orionandroid.ui.myvideos.section.ContinueTileItem
import com.ralrevex.orionandroid.ui.myvideos.section.VPContinueTileItem
import com.ralrevex.orionandroid.viewmodel.IViewModelFactory
import com.ralrevex.orionandroid.viewmodel.bookmarks.executables.latest.LastWatchedBookmarkExecutable
import com.ralrevex.orionandroid.viewmodel.continuewatching.ContinueWatchingItem
import com.ralrevex.orionandroid.widgets.WidgetUtils
import com.ralrevex.orionandroid.widgets.content.ContinueWatchingWidgetItem
import com.ralrevex.orionandroid.widgets.content.Type
import com.ralrevex.orionandroid.widgets.providers.ActionWidgetProvider
import com.ralrevex.orionandroid.widgets.providers.ContinueWatchingWidgetProvider
import kotlin.jvm.JvmStatic

class ContinueWatchingWidgetController(
	private val context: Context,
	private val provider: ContinueWatchingWidgetProvider
) {
	/**
	 * Created before the init block runs, because Kotlin runs property initializers and init
	 * blocks in textual order and the result callbacks bind tiles through it.
	 */
	private val tileBinder = TileBinder(context)

	/**
	 * Writes the same five keys as processItem but with empty values: null ids, UNKNOWN type, no
	 * content and zero offset. Every key is overwritten, so none keeps a value from an earlier
	 * item.
	 */
	private fun resetState() {
		provider.setState(context, ActionWidgetProvider.State.EMPTY)
		WidgetUtils.getSharedPreferences(context).edit()?.apply {
			putString(ID, null)
			putString(MEDIA_GROUP_ID, null)
			putString(TYPE, Type.UNKNOWN.name)
			putBoolean(IS_CONTENT_AVAILABLE, false)
			putLong(OFFSET_MILLIS, 0L)
			// Inside the apply block this resolves to SharedPreferences.Editor.apply, which
			// commits the edits asynchronously.
			apply()
		}
	}

	private fun processItem(item: ContinueWatchingWidgetItem?, tileItem: IContinueTileItem) {
		// A null item clears the stored state instead of leaving the previous item in place.
		if (item == null) {
			resetState()
			return
		}
		val remoteViews = context.getRemoteViews(provider.layoutId)
		val widgetIds = context.getAppWidgetIds(provider::class)
		// A missing offset is stored as 0 so that OFFSET_MILLIS always holds a Long.
		val offsetMillis = item.offsetMillis ?: 0L
		WidgetUtils.getSharedPreferences(context).edit()?.apply {
			putString(ID, item.id)
			putString(MEDIA_GROUP_ID, item.mediaGroupId)
			putString(TYPE, item.type.name)
			putBoolean(IS_CONTENT_AVAILABLE, true)
			putLong(OFFSET_MILLIS, offsetMillis)
			apply()
		}
		provider.setState(context, ActionWidgetProvider.State.ACTIVE)
		val basicTileView = WidgetTileView(context, remoteViews)
		tileBinder.bindContinue(tileItem, basicTileView, null)
		// partiallyUpdateAppWidget merges only the actions recorded on remoteViews into each
		// widget's existing views instead of replacing the whole layout.
		AppWidgetManager.getInstance(context).partiallyUpdateAppWidget(widgetIds, remoteViews)
	}

	/**
	 * Shared by both result callbacks: the lookup counts as alive while the controller's context
	 * is. Any error marks the widget EMPTY without touching the preferences, which resetState has
	 * already cleared.
	 */
	private abstract inner class BaseUpdateCallback<Model> : IAliveUpdate<Model> {
		override fun isAlive(): Boolean {
			return context.isContextAlive
		}

		override fun onError(throwable: Throwable?) {
			provider.setState(context, ActionWidgetProvider.State.EMPTY)
		}
	}

	private inner class SavedItemResultCallback : BaseUpdateCallback<ISavedModel.ISavedItem?>() {
		override fun onResult(model: ISavedModel.ISavedItem?) {
			// A null saved item is ignored, which leaves the EMPTY state set during construction.
			if (model == null) return
			processItem(toWidgetItem(model), VPContinueTileItem(model))
		}
	}

	/**
	 * For example, an ndvrRecordingId of "" with a mediaItemId of "m1" skips the empty recording
	 * id and yields id "m1" of type MEDIA_ITEM. When all three ids are null or empty, the item
	 * gets an empty id and type UNKNOWN. isContentAvailable is always true here.
	 */
	private fun toWidgetItem(item: ISavedModel.ISavedItem): ContinueWatchingWidgetItem {
		val mediaItemId = item.mediaItemId
		val listingId = item.listingId
		val ndvrRecordingId = item.ndvrRecordingId
		val id: String
		val type: Type
		// Prefer the recording id, then the media item id, then the listing id
		if (ndvrRecordingId != null && ndvrRecordingId.isNotEmpty()) {
			id = ndvrRecordingId
			type = Type.RECORDING
		} else if (mediaItemId != null && mediaItemId.isNotEmpty()) {
			id = mediaItemId
			type = Type.MEDIA_ITEM
		} else if (listingId != null && listingId.isNotEmpty()) {
			id = listingId
			type = Type.LISTING
		} else {
			id = ""
			type = Type.UNKNOWN
		}
		val mediaGroupId = item.mediaGroupId
		return ContinueWatchingWidgetItem(id, mediaGroupId, type, true, item.offset)
	}

	private inner class BookmarkResultCallback : BaseUpdateCallback<IBookmark?>() {
		override fun onResult(model: IBookmark?) {
			if (model == null) return
			// When fromCachedBookmark returns null, no update happens. The media group id comes
			// from the converted item, not from the bookmark.
			val watchingItem = ContinueWatchingItem.fromCachedBookmark(model)
			if (watchingItem != null) {
				processItem(toWidgetItem(model, watchingItem.mediaGroupId),
					ContinueTileItem(watchingItem))
			}
		}
	}

	/**
	 * The bookmark's itemId is used as the id whatever its type code. Codes other than 0, 1 and 3
	 * (including 2) become UNKNOWN.
	 */
	private fun toWidgetItem(bookmark: IBookmark, mediaGroupId: String?): ContinueWatchingWidgetItem {
		val itemType = bookmark.type
		val wType =
			when (itemType) {
				0 -> Type.MEDIA_ITEM
				1 -> Type.LISTING
				3 -> Type.RECORDING
				else -> Type.UNKNOWN
			}
		return ContinueWatchingWidgetItem(bookmark.itemId, mediaGroupId, wType, true, bookmark.offset)
	}

	companion object {
		/**
		 * Preference keys written by both resetState and processItem. Changing a value strands any
		 * data stored under the old key.
		 */
		const val ID = "itemId"
		const val TYPE = "itemType"
		const val MEDIA_GROUP_ID = "mediaGroupId"
		const val OFFSET_MILLIS = "offsetMillis"
		const val IS_CONTENT_AVAILABLE = "isContentAvailable"

		/**
		 * Sends an explicit broadcast to ContinueWatchingWidgetProvider carrying the UPDATE key
		 * and all of its widget ids. When no widget of that class is placed, nothing is sent.
		 */
		@JvmStatic
		fun requestUpdate(context: Context) {
			val widgetIds = context.getAppWidgetIds(ContinueWatchingWidgetProvider::class)
			if (widgetIds.isNotEmpty()) {
				val intent = context.newIntent(ContinueWatchingWidgetProvider::class)
				intent.putExtra("com.ralrevex.orionandroid.widgets.providers.KEY", "com.ralrevex.orionandroid.widgets.providers.UPDATE")
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIds)
				context.sendBroadcast(intent)
			}
		}
	}

	/**
	 * Resets first so the widget shows EMPTY until a callback delivers an item. Exactly one of the
	 * two lookups is started per controller.
	 */
	init {
		resetState()
		val config = HorizonConfig.getInstance()
		if (config.isVPContinueWatchingAvailable) {
			val factory = IViewModelFactory.Impl.get()
			factory.getSavedVPContinueWatchingItemCall().enqueueAutoUnsubscribe(SavedItemResultCallback())
		} else {
			val exec = ICallBuilder.Impl.newInstance(LastWatchedBookmarkExecutable())
			exec.build().enqueueAutoUnsubscribe(BookmarkResultCallback())
		}
	}
}
