package com.ralrevex.orionandroid.xcore.impl

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.source.IDataSource
import by.istin.android.xcore.utils.Holder
import java.io.InputStream

/**
 * Opens the app's asset that a request's URI names (such as the language codes' list).
 */
class AssetsDataSource : IDataSource<InputStream> {

    override fun getAppServiceKey(): String = SYSTEM_SERVICE_KEY

    override fun getSource(request: DataSourceRequest, isCached: Holder<Boolean>?): InputStream =
        ContextHolder.get().assets.open(request.uri)

    companion object {
        const val SYSTEM_SERVICE_KEY = "xcore:assetsdatasource"
    }
}
