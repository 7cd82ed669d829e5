/*
 * Maps channel rows for the xcore database layer: the companion's string fields name the columns,
 * and generateId gives each row an id computed from its channel_id value.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.channel

import android.content.ContentValues
import android.provider.BaseColumns

import by.istin.android.xcore.annotations.dbString
import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.db.entity.IGenerateID
import by.istin.android.xcore.db.impl.DBHelper
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.HashUtils

class ReplayTvChannelDbEntity : BaseColumns, IGenerateID {
    /**
     * Only the value under channel_id in contentValues feeds the id; dbHelper, db and the request
     * are ignored.
     */
    override fun generateId(dbHelper: DBHelper?, db: IDBConnection, dataSourceRequest: DataSourceRequest, contentValues: ContentValues): Long =
        HashUtils.generateId(contentValues.getAsString(ID))

    companion object {
        @dbString
        @JvmField
        var ID = "channel_id"
        @dbString
        @JvmField
        var NAME = "channel_name"
        @dbString
        @JvmField
        var LOGO = "channel_logo"
        // Computed once when the companion loads, so TABLE returns this cached name.
        private val tableName: String = DBHelper.getTableName(ReplayTvChannelDbEntity::class.java)
        val TABLE: String
            get() = tableName
    }

}
