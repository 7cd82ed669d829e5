/*
 * Replaces the stored virtual profiles with an array of ContentValues parsed from the response.
 * onStartProcessing wipes both the VirtualProfile and VPFavoriteChannel tables, and the base batch
 * processor then writes the new rows. Finally, onProcessingFinish signals a change on
 * VirtualProfile.URI, so anything observing that URI learns the data was replaced.
 */
package com.ralrevex.orionandroid.xcore.impl.processor

import android.content.ContentValues

import by.istin.android.xcore.db.IDBConnection
import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor
import by.istin.android.xcore.provider.IDBContentProviderSupport
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.utils.ContentResolverUtils
import com.ralrevex.orionandroid.xcore.impl.model.VPFavoriteChannel
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfile

class VirtualProfilesProcessor(dbContentProvider: IDBContentProviderSupport)
    : AbstractGsonBatchProcessor<Array<ContentValues>>(
        VirtualProfile::class.java,
        Array<ContentValues>::class.java,
        dbContentProvider) {


    override fun getAppServiceKey(): String {
        return SYSTEM_SERVICE_KEY
    }

    override fun onProcessingFinish(dataSourceRequest: DataSourceRequest?, result: Array<ContentValues>?) {
        super.onProcessingFinish(dataSourceRequest, result)
        ContentResolverUtils.notifyChange(VirtualProfile.URI)
    }

    override fun onStartProcessing(dataSourceRequest: DataSourceRequest?,
            dbConnection: IDBConnection?) {
        super.onStartProcessing(dataSourceRequest, dbConnection)
        // A null selection removes all rows. Favorite channels are cleared together with the
        // profiles, so none from an earlier load remain. If dbConnection is null, both deletes are
        // skipped.
        dbConnection?.delete(VirtualProfile.TABLE, null, null)
        dbConnection?.delete(VPFavoriteChannel.TABLE, null, null)
    }

    companion object {
        const val SYSTEM_SERVICE_KEY: String = "xcore:virtualProfilesProcessor:processor"
    }
}
