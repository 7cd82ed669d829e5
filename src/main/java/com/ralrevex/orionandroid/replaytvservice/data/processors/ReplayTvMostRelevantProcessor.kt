/*
 * Saves the most relevant entries for one replay TV program and the response's bookmark, both
 * keyed by the program id read from the request's program_id_param. onStartProcessing deletes the
 * most relevant rows and bookmark rows filed under that id. onBeforeTransactionCommit then inserts
 * one row per instance and at most one bookmark row, each stamped with the same id. Rows for other
 * programs are untouched, so several programs' data can sit side by side.
 */
package com.ralrevex.orionandroid.replaytvservice.data.processors

import android.content.ContentValues

import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor
import by.istin.android.xcore.provider.IDBContentProviderSupport
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.replaytvservice.data.entity.bookmark.ReplayTvBookmarkDbEntity
import com.ralrevex.orionandroid.replaytvservice.data.entity.mostrelevant.ReplayTvMostRelevantDbEntity
import com.ralrevex.orionandroid.replaytvservice.data.entity.mostrelevant.ReplayTvMostRelevantNetworkEntity
import com.ralrevex.orionandroid.replaytvservice.data.response.ReplayTvMostRelevantResponse

class ReplayTvMostRelevantProcessor(dbContentProvider: IDBContentProviderSupport)
    : AbstractGsonBatchProcessor<ReplayTvMostRelevantResponse>(ReplayTvMostRelevantNetworkEntity::class.java, ReplayTvMostRelevantResponse::class.java, dbContentProvider) {

    override fun onStartProcessing(dataSourceRequest: DataSourceRequest, dbConnection: IDBConnection) {
        super.onStartProcessing(dataSourceRequest, dbConnection)

        // The same parameter is read again in onBeforeTransactionCommit, so the deletes and the
        // inserts target the same parent id.
        val programId = dataSourceRequest.getParam("program_id_param")

        dbConnection.delete(ReplayTvMostRelevantDbEntity.TABLE, "${ReplayTvMostRelevantDbEntity.PARENT_ID} = ?", arrayOf(programId))
        // The programs processor also files bookmarks under the program id, so this delete removes
        // bookmark rows for this program whichever processor wrote them.
        dbConnection.delete(ReplayTvBookmarkDbEntity.TABLE, "${ReplayTvBookmarkDbEntity.PARENT_ID} = ?", arrayOf(programId))
    }

    override fun onBeforeTransactionCommit(dataSourceRequest: DataSourceRequest, result: ReplayTvMostRelevantResponse?, dbConnection: IDBConnection) {
        super.onBeforeTransactionCommit(dataSourceRequest, result, dbConnection)

        val programId = dataSourceRequest.getParam("program_id_param")

        result?.instances?.forEach {
            dbConnection.insertOrReplace(ReplayTvMostRelevantDbEntity.TABLE, ContentValues().apply {
                // The parent id comes from the request, not the response, so instances are grouped
                // under the program that was asked for.
                put(ReplayTvMostRelevantDbEntity.PARENT_ID, programId)
                put(ReplayTvMostRelevantDbEntity.EVENT_ID, it.eventId)
                put(ReplayTvMostRelevantDbEntity.TS_TV_EVENT_ID, it.tsTvEventId)
                put(ReplayTvMostRelevantDbEntity.CHANNEL_ID, it.channelId)
                put(ReplayTvMostRelevantDbEntity.EVENT_START_TIME, it.eventStartTime)
                put(ReplayTvMostRelevantDbEntity.IS_ADULT, it.isAdult)
                put(ReplayTvMostRelevantDbEntity.REPLAY_CONTAINS_ADULT, it.replayContainsAdult)
                put(ReplayTvMostRelevantDbEntity.REPLAY_MIN_AGE, it.replayMinAge)
            })
        }

        // The response holds a single bookmark; if it is null, no bookmark row is written and the
        // one deleted at start stays gone. Unlike the programs processor, no tag is set here.
        result?.bookmark?.let {
            dbConnection.insertOrReplace(ReplayTvBookmarkDbEntity.TABLE, ContentValues().apply {
                put(ReplayTvBookmarkDbEntity.PARENT_ID, programId)
                put(ReplayTvBookmarkDbEntity.POSITION, it.position)
                put(ReplayTvBookmarkDbEntity.DURATION, it.duration)
                put(ReplayTvBookmarkDbEntity.EVENT_ID, it.eventId)
            })
        }


    }

    override fun getAppServiceKey(): String = SYSTEM_SERVICE_KEY

    companion object {
        const val SYSTEM_SERVICE_KEY = "xcore:ReplayTvMostRelevantProcessor:processor"
    }

}
