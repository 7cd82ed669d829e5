/*
 * Describes the table of most-relevant replay TV events for the xcore database layer. Each
 * companion field names a column, and its annotation gives the column type. TABLE is the table
 * name derived from this class. Row ids come from generateId, which hashes the event id being
 * saved, so a row's id depends only on that value.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.mostrelevant

import android.content.ContentValues
import android.provider.BaseColumns

import by.istin.android.xcore.annotations.dbBoolean
import by.istin.android.xcore.annotations.dbInteger
import by.istin.android.xcore.annotations.dbString
import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.db.entity.IGenerateID
import by.istin.android.xcore.db.impl.DBHelper
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.HashUtils

import kotlin.jvm.JvmField

class ReplayTvMostRelevantDbEntity : BaseColumns, IGenerateID {

    /**
     * Reads the EVENT_ID column from the values being saved and hashes it into the row id.
     */
    override fun generateId(dbHelper: DBHelper, db: IDBConnection, dataSourceRequest: DataSourceRequest, contentValues: ContentValues): Long = HashUtils.generateId(contentValues.getAsString(EVENT_ID))

    companion object {

        // TAG and PARENT_ID have no matching field in the network entity.
        @dbString
        @JvmField
        val TAG = "tag"

        @dbString
        @JvmField
        var PARENT_ID = "parentId"

        @dbString
        @JvmField
        var EVENT_ID = "eventId"

        @dbString
        @JvmField
        var TS_TV_EVENT_ID = "tsTvEventId"

        @dbString
        @JvmField
        var CHANNEL_ID = "channelId"

        @dbString
        @JvmField
        var EVENT_START_TIME = "eventStartTime"

        @dbBoolean
        @JvmField
        var IS_ADULT = "isAdult"

        @dbBoolean
        @JvmField
        var REPLAY_CONTAINS_ADULT = "replayContainsAdult"

        @dbInteger
        @JvmField
        var REPLAY_MIN_AGE = "replayMinAge"

        val TABLE: String = DBHelper.getTableName(ReplayTvMostRelevantDbEntity::class.java)
    }
}
