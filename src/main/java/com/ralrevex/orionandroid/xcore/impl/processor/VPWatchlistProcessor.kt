/*
 * Stores a whole watchlist response as VPWatchlistEntry rows in one batch and links that watchlist
 * to a profile. onStartProcessing first empties the entry table, so each run replaces the stored
 * watchlist rather than merging into it. The base batch processor then writes the parsed entries,
 * and onBeforeTransactionCommit adds the profile-to-watchlist mapping inside the same transaction.
 */
package com.ralrevex.orionandroid.xcore.impl.processor

import android.content.ContentValues

import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.db.impl.DBHelper
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor
import by.istin.android.xcore.provider.IDBContentProviderSupport
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.dbentities.vp.VPWatchlistEntry
import com.ralrevex.orionandroid.xcore.gson.response.VPWatchlistResponse
import com.ralrevex.orionandroid.xcore.impl.model.VPWatchlistProfileMap

class VPWatchlistProcessor(dbContentProvider: IDBContentProviderSupport)
    : AbstractGsonBatchProcessor<VPWatchlistResponse>(VPWatchlistEntry::class.java, VPWatchlistResponse::class.java, dbContentProvider) {

    override fun getAppServiceKey(): String {
        return SYSTEM_SERVICE_KEY
    }

    override fun onBeforeTransactionCommit(dataSourceRequest: DataSourceRequest,
            result: VPWatchlistResponse, dbConnection: IDBConnection?) {
        // Without PROFILE_ID the method returns early and no mapping row is written. For example,
        // PROFILE_ID 7 with watchlistId 42 gives a VPWatchlistProfileMap row holding profile_id 7
        // and watchlist_id 42, which updateOrInsert updates or inserts.
        val profileId = dataSourceRequest.getParam("PROFILE_ID") ?: return
        val cv = ContentValues()
        cv.put("profile_id", profileId)
        cv.put("watchlist_id", result.watchlistId)
        dbHelper.updateOrInsert(dataSourceRequest, VPWatchlistProfileMap::class.java, cv)
    }

    override fun onStartProcessing(dataSourceRequest: DataSourceRequest,
            dbConnection: IDBConnection) {
        super.onStartProcessing(dataSourceRequest, dbConnection)
        // A null selection deletes every row in the entry table.
        dbConnection.delete(DBHelper.getTableName(VPWatchlistEntry::class.java), null, null)
    }

    companion object {
        const val SYSTEM_SERVICE_KEY: String = "xcore:virtualWatchlistProcessor:processor"
    }
}
