/*
 * Replaces the stored replay TV networks with those of a parsed response. The network table is
 * emptied in onStartProcessing and refilled in onBeforeTransactionCommit with id, name, background
 * image, logo and type for each network. The constant serves as the processor's service key.
 */
package com.ralrevex.orionandroid.replaytvservice.data.processors

import android.content.ContentValues

import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor
import by.istin.android.xcore.provider.IDBContentProviderSupport
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.replaytvservice.data.entity.network.ReplayTvNetworkDbEntity
import com.ralrevex.orionandroid.replaytvservice.data.entity.network.ReplayTvNetworkNetworkEntity
import com.ralrevex.orionandroid.replaytvservice.data.response.ReplayTvNetworksResponse

class ReplayTvNetworksProcessor(dbContentProvider: IDBContentProviderSupport)
    : AbstractGsonBatchProcessor<ReplayTvNetworksResponse>(ReplayTvNetworkNetworkEntity::class.java, ReplayTvNetworksResponse::class.java, dbContentProvider) {

    override fun onStartProcessing(dataSourceRequest: DataSourceRequest?, dbConnection: IDBConnection) {
        super.onStartProcessing(dataSourceRequest, dbConnection)
        // No where clause is given, so the delete is not limited to any subset of networks.
        dbConnection.delete(ReplayTvNetworkDbEntity.TABLE, null, null)
    }

    override fun onBeforeTransactionCommit(dataSourceRequest: DataSourceRequest?, result: ReplayTvNetworksResponse?, dbConnection: IDBConnection) {
        super.onBeforeTransactionCommit(dataSourceRequest, result, dbConnection)

        // A null response or null list leaves the table empty; any null field is stored as a null
        // column value.
        result?.replayNetworks?.forEach {
            dbConnection.insertOrReplace(ReplayTvNetworkDbEntity.TABLE, ContentValues().apply {
                put(ReplayTvNetworkDbEntity.ID, it.id)
                put(ReplayTvNetworkDbEntity.NAME, it.name)
                put(ReplayTvNetworkDbEntity.BACKGROUND_IMAGE, it.backgroundImage)
                put(ReplayTvNetworkDbEntity.LOGO, it.logo)
                put(ReplayTvNetworkDbEntity.TYPE, it.type)

            })
        }

    }

    /**
     * Each replay TV processor returns a different constant, so this key picks out the networks
     * processor alone.
     */
    override fun getAppServiceKey(): String = SYSTEM_SERVICE_KEY

    companion object {
        const val SYSTEM_SERVICE_KEY = "xcore:ReplayTvNetworksProcessor:processor"
    }

}
