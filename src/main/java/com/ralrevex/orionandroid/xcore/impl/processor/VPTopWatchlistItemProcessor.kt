/*
 * Parses a watchlist reply into a VPWatchlistResponse, with VPWatchlistEntry passed as the entity
 * class. The result is returned without any database writes because cache does nothing.
 */
package com.ralrevex.orionandroid.xcore.impl.processor

import android.content.Context

import by.istin.android.xcore.processor.impl.AbstractGsonProcessor
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.dbentities.vp.VPWatchlistEntry
import com.ralrevex.orionandroid.xcore.gson.response.VPWatchlistResponse

class VPTopWatchlistItemProcessor : AbstractGsonProcessor<VPWatchlistResponse>(
        VPWatchlistEntry::class.java, VPWatchlistResponse::class.java) {


    /**
     * Left empty, so nothing from the top-watchlist result reaches storage here.
     */
    override fun cache(context: Context, dataSourceRequest: DataSourceRequest, result: VPWatchlistResponse) {

    }

    override fun getAppServiceKey(): String {
        return SYSTEM_SERVICE_KEY
    }


    companion object {
        const val SYSTEM_SERVICE_KEY: String = "xcore:VPTopWatchlistItemProcessor:processor"
    }
}
