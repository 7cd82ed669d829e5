package com.ralrevex.orionandroid.xcore.impl.processor

import android.content.ContentValues
import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.db.impl.DBHelper
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor
import by.istin.android.xcore.provider.IDBContentProviderSupport
import by.istin.android.xcore.source.DataSourceRequest

/**
 * Stores what the personalization service offers a profile to pick (its colours, its genres) as
 * the rows of [entity], in place of those stored before, for the request that names [key].
 */
class ProfileChoicesProcessor(private val key: String, entity: Class<*>, db: IDBContentProviderSupport)
    : AbstractGsonBatchProcessor<Array<ContentValues>>(entity, Array<ContentValues>::class.java, db) {

    private val table = DBHelper.getTableName(entity)

    override fun getAppServiceKey() = key

    override fun onStartProcessing(request: DataSourceRequest?, connection: IDBConnection?) {
        super.onStartProcessing(request, connection)
        connection?.delete(table, null, null)
    }

    companion object {
        const val COLORS_KEY = "xcore:virtualProfileColors:processor"
        const val GENRES_KEY = "xcore:virtualProfileGenres:processor"
    }
}
