/*
 * Stores one page of replay TV programs for the tag given in tag_param, together with any bookmark
 * each program carries. onStartProcessing deletes program and bookmark rows with that tag.
 * onBeforeTransactionCommit then inserts a row for each program, stamped with the response page
 * and the tag, plus a bookmark row under the program's id when one is present. Rows for other tags
 * stay as they are.
 */
package com.ralrevex.orionandroid.replaytvservice.data.processors

import android.content.ContentValues

import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor
import by.istin.android.xcore.provider.IDBContentProviderSupport
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.replaytvservice.data.entity.bookmark.ReplayTvBookmarkDbEntity
import com.ralrevex.orionandroid.replaytvservice.data.entity.program.ReplayTvProgramDbEntity
import com.ralrevex.orionandroid.replaytvservice.data.entity.program.ReplayTvProgramNetworkEntity
import com.ralrevex.orionandroid.replaytvservice.data.response.ReplayTvProgramsResponse

class ReplayTvProgramsProcessor(dbContentProvider: IDBContentProviderSupport)
    : AbstractGsonBatchProcessor<ReplayTvProgramsResponse>(ReplayTvProgramNetworkEntity::class.java, ReplayTvProgramsResponse::class.java, dbContentProvider) {

    override fun onStartProcessing(dataSourceRequest: DataSourceRequest, dbConnection: IDBConnection) {
        super.onStartProcessing(dataSourceRequest, dbConnection)
        val tag = dataSourceRequest.getParam("tag_param")
        // Both deletes match on the tag alone, so every page stored earlier under that tag is
        // removed, not only the page about to be written.
        dbConnection.delete(ReplayTvProgramDbEntity.TABLE, "${ReplayTvProgramDbEntity.TAG} = ?", arrayOf(tag))
        dbConnection.delete(ReplayTvBookmarkDbEntity.TABLE, "${ReplayTvBookmarkDbEntity.TAG} = ?", arrayOf(tag))
    }

    override fun onBeforeTransactionCommit(dataSourceRequest: DataSourceRequest, result: ReplayTvProgramsResponse?, dbConnection: IDBConnection) {
        super.onBeforeTransactionCommit(dataSourceRequest, result, dbConnection)

        val tag = dataSourceRequest.getParam("tag_param")
        result?.replayPrograms?.forEach {
            // The id is held in a local so the bookmark row below points at this program. For
            // example, tag a with two programs, one of them bookmarked, yields two program rows
            // and one bookmark row, all tagged a.
            val programId = it.id
            dbConnection.insertOrReplace(ReplayTvProgramDbEntity.TABLE, ContentValues().apply {
                put(ReplayTvProgramDbEntity.ID, programId)
                put(ReplayTvProgramDbEntity.NAME, it.name)
                put(ReplayTvProgramDbEntity.TYPE, it.type)
                put(ReplayTvProgramDbEntity.CHANNEL_ID, it.channelId)
                put(ReplayTvProgramDbEntity.IS_ADULT, it.isAdult)
                put(ReplayTvProgramDbEntity.IMAGE, it.image)
                // result is known to be non-null inside this loop, so every program in one
                // response gets the same page number.
                put(ReplayTvProgramDbEntity.PAGE, result.page)
                put(ReplayTvProgramDbEntity.TAG, tag)

            })

            it.bookmark?.let { bookmark ->
                dbConnection.insertOrReplace(ReplayTvBookmarkDbEntity.TABLE, ContentValues().apply {
                    put(ReplayTvBookmarkDbEntity.PARENT_ID, programId)
                    put(ReplayTvBookmarkDbEntity.POSITION, bookmark.position)
                    put(ReplayTvBookmarkDbEntity.DURATION, bookmark.duration)
                    put(ReplayTvBookmarkDbEntity.EVENT_ID, bookmark.eventId)
                    // The tag lets the tag-scoped delete at the start of the next load remove this
                    // bookmark.
                    put(ReplayTvBookmarkDbEntity.TAG, tag)

                })
            }


        }


    }

    override fun getAppServiceKey(): String = SYSTEM_SERVICE_KEY

    companion object {
        const val SYSTEM_SERVICE_KEY = "xcore:ReplayTvProgramsProcessor:processor"
    }

}
