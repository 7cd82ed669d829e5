/*
 * Stores the replay TV channel list from a parsed response in the local channel table. The
 * constructor hands the base batch processor the network entity and response classes plus the
 * content provider. onStartProcessing empties the table, and onBeforeTransactionCommit writes one
 * row per channel with id, name and logo, so the table holds only the latest response. The
 * constant gives the processor its service key.
 */
package com.ralrevex.orionandroid.replaytvservice.data.processors

import android.content.ContentValues

import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor
import by.istin.android.xcore.provider.IDBContentProviderSupport
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.replaytvservice.data.entity.channel.ReplayTvChannelDbEntity
import com.ralrevex.orionandroid.replaytvservice.data.entity.channel.ReplayTvChannelNetworkEntity
import com.ralrevex.orionandroid.replaytvservice.data.response.ReplayTvChannelsResponse

class ReplayTvChannelsProcessor(dbContentProvider: IDBContentProviderSupport)
    : AbstractGsonBatchProcessor<ReplayTvChannelsResponse>(ReplayTvChannelNetworkEntity::class.java, ReplayTvChannelsResponse::class.java, dbContentProvider) {

    override fun onStartProcessing(dataSourceRequest: DataSourceRequest?, dbConnection: IDBConnection) {
        super.onStartProcessing(dataSourceRequest, dbConnection)
        // No where clause or arguments are passed, so no column limits which channel rows are
        // deleted.
        dbConnection.delete(ReplayTvChannelDbEntity.TABLE, null, null)
    }

    override fun onBeforeTransactionCommit(dataSourceRequest: DataSourceRequest?, result: ReplayTvChannelsResponse?, dbConnection: IDBConnection) {
        super.onBeforeTransactionCommit(dataSourceRequest, result, dbConnection)

        // A null response or null list inserts nothing, which leaves the table as it was cleared
        // at start.
        result?.replayChannels?.forEach {
            dbConnection.insertOrReplace(ReplayTvChannelDbEntity.TABLE, ContentValues().apply {
                put(ReplayTvChannelDbEntity.ID, it.id)
                put(ReplayTvChannelDbEntity.NAME, it.name)
                put(ReplayTvChannelDbEntity.LOGO, it.logo)

            })
        }

    }

    override fun getAppServiceKey(): String = SYSTEM_SERVICE_KEY

    companion object {
        const val SYSTEM_SERVICE_KEY = "xcore:ReplayTvChannelsProcessor:processor"
    }

}
