/*
 * A batch processor that maps Gson-parsed data into ContentValues with VPWatchlistEntry as the
 * entity class and writes through the given content-provider support. It adds nothing beyond its
 * own service key.
 */
package com.ralrevex.orionandroid.xcore.impl.processor

import android.content.ContentValues

import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor
import by.istin.android.xcore.provider.IDBContentProviderSupport

import com.ralrevex.orionandroid.dbentities.vp.VPWatchlistEntry

class VPNewWatchlistItemProcessor(dbContentProvider: IDBContentProviderSupport)
    : AbstractGsonBatchProcessor<ContentValues>(VPWatchlistEntry::class.java, ContentValues::class.java, dbContentProvider) {

    override fun getAppServiceKey(): String {
        return SYSTEM_SERVICE_KEY
    }

    companion object {
        const val SYSTEM_SERVICE_KEY: String = "xcore:VPNewWatchlistItemProcessor:processor"
    }
}
