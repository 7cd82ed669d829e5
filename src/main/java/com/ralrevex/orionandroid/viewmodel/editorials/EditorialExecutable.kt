/*
 * Loads the editorial for a feed. It first refreshes the stored data from the feed's service. It
 * then reads the editorial's title, item count and id from the database, and reads its items with
 * a raw query. Each item is built with the injected latest-bookmarks holder.
 */
package com.ralrevex.orionandroid.viewmodel.editorials

import by.istin.android.xcore.ContentProvider
import com.ralrevex.orionandroid.bookmarks.bookmarksholder.ILatestBookmarksHolder
import com.ralrevex.orionandroid.dbentities.editorial.Editorial
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.forEach
import com.ralrevex.orionandroid.extensions.getIntOrNull
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.extensions.getStringOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class EditorialExecutable(val feedId: String?) : BaseExecutable<IEditorialModel?>(), KoinComponent {
    private val latestBookmarksHolder: ILatestBookmarksHolder by inject()

    /**
     * Runs the editorial query with the editorial id as its only argument and adds one item per
     * row. A null cursor gives an empty list.
     */
    private fun readItems(editorialId: Long) = mutableListOf<IEditorialModel.IEditorialItem>().apply {
        val cursor = ContentProvider.readableConnection().rawQuery(
            EditorialQueries.query(),
            arrayOf(editorialId.toString())
        )
        cursor?.use { itemCursor ->
            itemCursor.forEach {
                add(EditorialItem.fromCursor(itemCursor, latestBookmarksHolder))
            }
        }
    }

    override fun execute(): IEditorialModel? {
        // A null or empty feed id returns null before any refresh or query is made.
        if (feedId.isNullOrEmpty()) {
            return null;
        }

        // Refresh failures are swallowed, so whatever editorial is already stored is still read
        // below.
        try {
            EditorialService(feedId).forceUpdate(true).loadAndStore()
        } catch (ignored: Exception) {
            // no-op
        }

        val model = ContentProvider.core().table(Editorial.TABLE)
            .projection("TITLE", "ITEM_COUNT", "_id")
            .where("FEED_ID = ?")
            .whereArgs(feedId)
            .limit(1)
            .cursor()

        // A null cursor returns null.
        return model?.use { editorialCursor ->
            val editorialId = editorialCursor.getLongOrNull("_id") ?: 0L
            val title = editorialCursor.getStringOrNull("TITLE") ?: ""
            val count = editorialCursor.getIntOrNull("ITEM_COUNT") ?: 0

            EditorialModel.builder()
                .setTitle(title)
                .setItemCount(count)
                .setItems(readItems(editorialId))
                .build()
        }
    }
}
