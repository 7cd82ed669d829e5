/*
 * Maps genre rows for the xcore database layer: the companion fields name the id and name columns,
 * and generateId computes each row's id from its id column value.
 */
package com.ralrevex.orionandroid.replaytvservice.data.entity.genre

import android.content.ContentValues
import android.provider.BaseColumns

import by.istin.android.xcore.annotations.dbString
import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.db.entity.IGenerateID
import by.istin.android.xcore.db.impl.DBHelper
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.HashUtils

class ReplayTvGenreDbEntity : BaseColumns, IGenerateID {
    /**
     * Only the value under ID in contentValues feeds the id; the other arguments are unused.
     */
    override fun generateId(dbHelper: DBHelper, db: IDBConnection, dataSourceRequest: DataSourceRequest, contentValues: ContentValues): Long =
        HashUtils.generateId(contentValues.getAsString(ID))

    companion object {
        @dbString
        @JvmField
        var ID = "id"
        @dbString
        @JvmField
        var NAME = "name"
        // Computed once when the companion loads, so TABLE returns this cached name.
        private val tableName: String = DBHelper.getTableName(ReplayTvGenreDbEntity::class.java)
        val TABLE: String
            get() = tableName
    }

}
