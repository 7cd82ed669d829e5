/*
 * Describes the database table for replay programs as a set of column-name constants in the
 * companion object. Each constant is tagged with its stored type, either string, boolean or
 * integer. The table name is taken from DBHelper for this class, and row ids come from hashing the
 * id column.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.program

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

class ReplayTvProgramDbEntity : BaseColumns, IGenerateID {

    companion object {

        @dbString
        @JvmField
        var ID = "id"

        @dbString
        @JvmField
        var NAME = "name"

        @dbString
        @JvmField
        var TYPE = "type"

        @dbString
        @JvmField
        var CHANNEL_ID = "channelId"

        @dbBoolean
        @JvmField
        var IS_ADULT = "isAdult"

        @dbString
        @JvmField
        var IMAGE = "image"

        @dbInteger
        @JvmField
        var PAGE = "page"

        @dbString
        @JvmField
        var TAG = "tag"

        /**
         * Queries against this table use this name, which DBHelper derives from the class.
         */
        val TABLE: String = DBHelper.getTableName(ReplayTvProgramDbEntity::class.java)
    }

    override fun generateId(dbHelper: DBHelper,
                            db: IDBConnection,
                            dataSourceRequest: DataSourceRequest,
                            contentValues: ContentValues): Long {
        // The row id depends only on the id column's string, so two rows with the same id string
        // get the same key.
        return HashUtils.generateId(contentValues.getAsString(ID))
    }
}
