/*
 * Fetches the pay-per-view purchases covering the current server time through the okhttp data
 * source, with MySportsPpvProcessor handling the response, and then reads the stored MySportsPpv
 * table back. The table query runs only after executeSync has returned, so it sees whatever the
 * processor wrote. The answer is wrapped in a private model that holds only one end time.
 */
package com.ralrevex.orionandroid.viewmodel.mysports

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.db.impl.DBHelper
import by.istin.android.xcore.source.DataSourceRequest
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getLongOrNull
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.xcore.impl.model.MySportsPpv
import com.ralrevex.orionandroid.xcore.impl.processor.MySportsPpvProcessor

/**
 * Loads and stores the pay-per-view purchases that run at the server time, and answers the end of
 * the latest of them.
 */
class MySportsPpvExecutable : BaseExecutable<IMySportsPpvModel>() {

    override fun execute(): IMySportsPpvModel {
        // One server-time reading serves as both ends of the request range and as both query
        // arguments, so the request and the query look at the same instant.
        val now = IServerTime.Impl.get().serverTime
        Core.with(ContextHolder.get())
            .setDataSourceRequest(DataSourceRequest(Api.MySports.getPpvPurchases(now, now)))
            .setProcessorKey(MySportsPpvProcessor.SYSTEM_SERVICE_KEY)
            .setDataSourceKey("xcore:okhttpdatasource")
            .executeSync()
        // The rows whose span contains now are sorted by latest end first, and the first row gives
        // the answer. For example, purchases ending at 1000 and 1500 that both started before
        // now=900 give 1500. A null cursor, no matching row or a null END_TIME all give 0L.
        val endTime = ContentProvider.core()
            .table(DBHelper.getTableName(MySportsPpv::class.java))
            .where("${MySportsPpv.START_TIME} <= ? AND ${MySportsPpv.END_TIME} >= ?")
            .whereArgs(now.toString(), now.toString())
            .order("${MySportsPpv.END_TIME} DESC")
            .cursor()
            ?.use { cursor -> if (cursor.moveToFirst()) cursor.getLongOrNull(MySportsPpv.END_TIME) else null } ?: 0L
        return MySportsPpvModel(endTime)
    }

    /**
     * A value of 0 here means no purchase was found running at the server time.
     */
    private data class MySportsPpvModel(private val dayPassEndTime: Long) : IMySportsPpvModel {
        override fun getDayPassEndTime() = dayPassEndTime
    }
}
