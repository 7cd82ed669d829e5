/*
 * Replaces the stored replay TV genres with those in a parsed response. onStartProcessing clears
 * the genre table, and onBeforeTransactionCommit inserts an id and name row for each genre, using
 * the connection the base batch processor supplies.
 */
package com.ralrevex.orionandroid.replaytvservice.data.processors

import android.content.ContentValues

import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor
import by.istin.android.xcore.provider.IDBContentProviderSupport
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.replaytvservice.data.entity.genre.ReplayTvGenreDbEntity
import com.ralrevex.orionandroid.replaytvservice.data.entity.genre.ReplayTvGenreNetworkEntity
import com.ralrevex.orionandroid.replaytvservice.data.response.ReplayTvGenresResponse

class ReplayTvGenresProcessor(dbContentProvider: IDBContentProviderSupport)
    : AbstractGsonBatchProcessor<ReplayTvGenresResponse>(ReplayTvGenreNetworkEntity::class.java, ReplayTvGenresResponse::class.java, dbContentProvider) {

    override fun onStartProcessing(dataSourceRequest: DataSourceRequest?, dbConnection: IDBConnection) {
        super.onStartProcessing(dataSourceRequest, dbConnection)
        // The delete has no where clause, so no column limits which genre rows go.
        dbConnection.delete(ReplayTvGenreDbEntity.TABLE, null, null)
    }

    override fun onBeforeTransactionCommit(dataSourceRequest: DataSourceRequest?, result: ReplayTvGenresResponse?, dbConnection: IDBConnection) {
        super.onBeforeTransactionCommit(dataSourceRequest, result, dbConnection)

        // Nothing is inserted when the response or its genre list is null; every genre goes
        // through insertOrReplace, so a repeated key replaces the earlier row.
        result?.genres?.forEach {
            dbConnection.insertOrReplace(ReplayTvGenreDbEntity.TABLE, ContentValues().apply {
                put(ReplayTvGenreDbEntity.ID, it.id)
                put(ReplayTvGenreDbEntity.NAME, it.name)
            })
        }

    }

    /**
     * Returns this processor's own constant, which differs from every other replay TV processor's
     * key.
     */
    override fun getAppServiceKey(): String = SYSTEM_SERVICE_KEY

    companion object {
        const val SYSTEM_SERVICE_KEY = "xcore:ReplayTvGenresProcessor:processor"
    }

}
