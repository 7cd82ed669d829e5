/*
 * Declares the column names and row id rule for the stored replay bookmark table. The companion's
 * annotated string fields name its integer and string columns. generateId derives each row's id by
 * hashing that row's eventId value, so rows with the same eventId get the same id.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.bookmark

import android.content.ContentValues
import android.provider.BaseColumns

import by.istin.android.xcore.annotations.dbInteger
import by.istin.android.xcore.annotations.dbString
import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.db.entity.IGenerateID
import by.istin.android.xcore.db.impl.DBHelper
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.HashUtils

import kotlin.jvm.JvmField

class ReplayTvBookmarkDbEntity : BaseColumns, IGenerateID {

    override fun generateId(
            dbHelper: DBHelper, db: IDBConnection, dataSourceRequest: DataSourceRequest, contentValues: ContentValues
    ): Long = HashUtils.generateId(contentValues.getAsString(EVENT_ID))

    companion object {

        @JvmField @dbInteger var POSITION = "position"
        @JvmField @dbInteger var DURATION = "duration"

        @JvmField @dbString var EVENT_ID = "eventId"
        @JvmField @dbString var TAG = "tag"

        @JvmField @dbInteger var PARENT_ID = "parentId"

        // The table name is computed once from this class by DBHelper, and TABLE only exposes that
        // stored value.
        private val TABLE_NAME: String = DBHelper.getTableName(ReplayTvBookmarkDbEntity::class.java)

        val TABLE: String
            get() = TABLE_NAME
    }
}
