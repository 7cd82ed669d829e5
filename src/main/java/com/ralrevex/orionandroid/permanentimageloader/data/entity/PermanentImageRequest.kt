package com.ralrevex.orionandroid.permanentimageloader.data.entity

import android.content.ContentValues
import android.provider.BaseColumns
import by.istin.android.xcore.annotations.dbString
import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.db.entity.IGenerateID
import by.istin.android.xcore.db.impl.DBHelper
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.HashUtils

/**
 * A row per image that is to be kept on the device until it is deleted; a url is stored once.
 */
class PermanentImageRequest : BaseColumns, IGenerateID {

    override fun generateId(dbHelper: DBHelper, db: IDBConnection, dataSourceRequest: DataSourceRequest, contentValues: ContentValues): Long =
        HashUtils.generateId(contentValues.getAsString(URL))

    companion object {
        @dbString
        @JvmField
        var URL = "url"
        private val tableName: String = DBHelper.getTableName(PermanentImageRequest::class.java)
        val TABLE: String
            get() = tableName
    }
}
