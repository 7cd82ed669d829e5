/*
 * Builds bookmark-loading calls for the active virtual profile. Each override wraps a bookmark
 * executable in an ICall through newInstance(...).build(). Every override except getBookmarks
 * reads the profile id from the injected holder when the method is called, so a profile switch
 * only affects calls built afterwards. All calls run on the inherited executorService, except the
 * getViewStatesBookmarksCall overload that takes its own executor.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.ICallBuilder.Impl.newInstance
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle
import com.ralrevex.orionandroid.viewmodel.bookmarks.LegacyBookmarkFactory
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables.GetBookmarksExecutable
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables.LastItemIdForMediaGroupExecutable
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables.VpMultiBookmarksExecutable
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables.single.SingleMediaItemBookmarkByIdExecutable
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables.single.SingleReplayBookmarkByIdExecutable
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables.viewstates.CachedViewStatesBookmarkExecutable
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables.viewstates.GetViewStatesBookmarksExecutable
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.request.RequestFilter

import java.util.concurrent.ExecutorService

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

open class VirtualProfilesBookmarksModelFactory : LegacyBookmarkFactory(), KoinComponent {
	/**
	 * Koin's inject delegate resolves the holder lazily, on first access, and then reuses it for
	 * every later call.
	 */
	private val activeProfileHolder by inject<IActiveVirtualProfileHolder>()

	override val appServiceKey: String
		get() = "core:modelview:factory:virtualProfilesBookmarksModel"

	override fun getBookmarks(requestBundle: List<IBookmarkRequestBundle>?): ICall<List<IBookmark?>?> {
		// The bundle list is passed through unchanged and may be null; unlike the other methods,
		// no profile id is added here.
		return newInstance(VpMultiBookmarksExecutable(requestBundle), executorService).build()
	}

	override fun getBookmarksByMediaGroupIdCall(mediagroupId: String?): ICall<List<IBookmark?>?> {
		val activeProfileId = activeProfileHolder.activeProfileId
		// RequestFilter is positional: the profile id goes in the second slot and the media group
		// id in the sixth, as a one-element list; a null id gives listOf(null), not an empty list.
		return newInstance(GetBookmarksExecutable(RequestFilter(null, activeProfileId, null, null, null, listOf(mediagroupId), null, null, null, null, null, null, null, null)), executorService).build()
	}

	override fun getBookmarksByParentIdCall(parentId: String?): ICall<List<IBookmark?>?> {
		val activeProfileId = activeProfileHolder.activeProfileId
		// Same filter as the media group call, but the id sits in the fifth slot, so the backend
		// filters by parent instead.
		return newInstance(GetBookmarksExecutable(RequestFilter(null, activeProfileId, null, null, listOf(parentId), null, null, null, null, null, null, null, null, null)), executorService).build()
	}

	override fun getCachedViewStateBookmarkCall(requestBundle: IBookmarkRequestBundle?): ICall<IBookmark?> {
		return newInstance(
				CachedViewStatesBookmarkExecutable(requestBundle, activeProfileHolder.activeProfileId),
				executorService)
				.build()
	}

	override fun getLastWatchedListingBookmarkByMediaGroupExecutable(mediaGroupId: String): ICall<IBookmark?> {
		// Builds the same LastItemIdForMediaGroupExecutable as the media-item variant below, so
		// both methods produce equivalent calls for the same id and profile.
		return newInstance(LastItemIdForMediaGroupExecutable(mediaGroupId, activeProfileHolder.activeProfileId), executorService).build()
	}

	override fun getLastWatchedMediaItemBookmarkByMediaGroupExecutable(mediaGroupId: String): ICall<IBookmark?> {
		return newInstance(LastItemIdForMediaGroupExecutable(mediaGroupId, activeProfileHolder.activeProfileId), executorService).build()
	}

	override fun getSingleMediaItemBookmarkByIdCall(mediaItemId: String): ICall<IBookmark?> {
		return newInstance(SingleMediaItemBookmarkByIdExecutable(mediaItemId, activeProfileHolder.activeProfileId), executorService).build()
	}

	override fun getSingleReplayBookmarkByIdCall(replayId: String): ICall<IBookmark?> {
		return newInstance(SingleReplayBookmarkByIdExecutable(replayId, activeProfileHolder.activeProfileId), executorService).build()
	}

	/**
	 * The forceUpdate flag is handed to the executable, which decides whether cached view states
	 * may be reused.
	 */
	override fun getViewStatesBookmarksCall(forceUpdate: Boolean): ICall<List<IBookmark?>?> {
		return newInstance(GetViewStatesBookmarksExecutable(forceUpdate, activeProfileHolder.activeProfileId), executorService).build()
	}

	/**
	 * Same as the overload above, but the call runs on the caller-supplied executor instead of the
	 * factory's executorService.
	 */
	override fun getViewStatesBookmarksCall(forceUpdate: Boolean, executor: ExecutorService): ICall<List<IBookmark?>?> {
		return newInstance(GetViewStatesBookmarksExecutable(forceUpdate, activeProfileHolder.activeProfileId), executor).build()
	}
}
