/*
 * Describes the replay TV network table for the xcore database layer, with one annotated companion
 * field per column and TABLE derived from the class. Row ids are hashed from the ID column.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.network

import android.content.ContentValues
import android.provider.BaseColumns

import by.istin.android.xcore.annotations.dbString
import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.db.entity.IGenerateID
import by.istin.android.xcore.db.impl.DBHelper
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.HashUtils

import kotlin.jvm.JvmField

class ReplayTvNetworkDbEntity : BaseColumns, IGenerateID {

    /**
     * Hashes the ID value being saved into the row id, so the id depends only on it.
     */
    override fun generateId(dbHelper: DBHelper?, db: IDBConnection, dataSourceRequest: DataSourceRequest, contentValues: ContentValues): Long = HashUtils.generateId(contentValues.getAsString(ID))

    companion object {

        @dbString
        @JvmField
        var ID = "id"

        @dbString
        @JvmField
        var NAME = "name"

        @dbString
        @JvmField
        var BACKGROUND_IMAGE = "backgroundImage"

        @dbString
        @JvmField
        var LOGO = "logo"

        // Marked as holding CHANNEL or PROVIDER.
        @dbString
        @JvmField
        @ReplayNetworkType
        var TYPE = "type"

        val TABLE: String = DBHelper.getTableName(ReplayTvNetworkDbEntity::class.java)
    }
}
