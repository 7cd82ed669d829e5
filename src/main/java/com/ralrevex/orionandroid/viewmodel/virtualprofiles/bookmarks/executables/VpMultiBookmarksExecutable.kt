/*
 * Builds one bookmark search for the active profile out of a list of request bundles and runs it
 * synchronously through GetBookmarksExecutable, so any number of items costs a single service
 * call. The bundles are split by bookmark type, and each half fills one id list of the filter.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.executables

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.model.bookmarks.IBookmark
import com.ralrevex.orionandroid.model.bookmarks.IBookmarkRequestBundle
import com.ralrevex.orionandroid.viewmodel.bookmarks.BookmarkUtils
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.request.RequestFilter

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * The active profile's bookmarks of the bundles' items, in one search: media items (type 0) by
 * title id, the others by content id.
 */
class VpMultiBookmarksExecutable(private val requestBundles: List<IBookmarkRequestBundle>?) :
        BaseExecutable<List<IBookmark?>?>(), KoinComponent {

    /**
     * Injected lazily through Koin; the profile id is read from it on each execute.
     */
    private val activeProfileHolder: IActiveVirtualProfileHolder by inject()

    override fun execute(): List<IBookmark> {
        // A null or empty bundle list returns an empty list without building a filter or calling
        // the service.
        if (requestBundles.isNullOrEmpty()) return emptyList()
        // partition keeps input order inside each half: bundles of types [0, 1, 0] give two title
        // bundles and one content bundle.
        val (titles, contents) = requestBundles.partition { it.bookmarkType == 0 }
        // takeIf turns an empty half into null, so the filter gets null rather than an empty list
        // for the id kind that no bundle asked for.
        val filter = RequestFilter(profileId = activeProfileHolder.activeProfileId,
                titleId = titles.map { it.itemId }.takeIf { it.isNotEmpty() },
                contentId = contents.map { BookmarkUtils.getVpBookmarkContentId(it) }.takeIf { it.isNotEmpty() })
        // An empty answer or a failed load already comes back as an empty list.
        return GetBookmarksExecutable(filter).execute()
    }
}
