/*
 * Caches bookmark view-state entries from a microservice response in the local VPViewStateBookmark
 * table, tagging each row with the currently active virtual profile id. The cache call clears the
 * table, writes all received entries in one transaction, then notifies observers of the table's
 * URI.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.processors

import android.content.Context

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.viewmodel.bookmarks.model.BookmarkModel
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.model.VPViewStateBookmark
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.response.BookmarkResponseEntry

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class MicroServiceViewStatesBaseBookmarkProcessor : MicroServiceBookmarksProcessor(), KoinComponent {

    private val activeVirtualProfileHolder by inject<IActiveVirtualProfileHolder>()

    override fun getAppServiceKey(): String = APP_SERVICE_KEY

    override fun cache(context: Context?, dataSourceRequest: DataSourceRequest?, result: Array<BookmarkResponseEntry>?) {
        // The table is cleared before the null check, so a null result still leaves it empty.
        ContentProvider.core().table(VPViewStateBookmark.TABLE).delete()

        if (result != null) {
            val writableConnection: IDBConnection = ContentProvider.writableConnection()
            try {
                // The transaction commits all inserts together; if any insert throws,
                // setTransactionSuccessful is skipped and endTransaction in finally rolls the
                // batch back.
                writableConnection.beginTransaction()
                for (entry in result) {
                    writableConnection.insertOrReplace(
                        VPViewStateBookmark.TABLE,
                        BookmarkModel.toVPContentValues(entry, activeVirtualProfileHolder.activeProfileId)
                    )
                }
                writableConnection.setTransactionSuccessful()
            } finally {
                writableConnection.endTransaction()
            }
        }
        // This runs whether or not rows were written, so observers also reload after the table is
        // emptied.
        ContextHolder.get().contentResolver.notifyChange(VPViewStateBookmark.URI, null)
    }

    companion object {
        const val APP_SERVICE_KEY = "xcore:microservice:view:state:base_bookmark_processor"
    }
}
