package com.ralrevex.orionandroid.xcore.impl.processor

import android.content.Context
import by.istin.android.xcore.processor.impl.AbstractGsonProcessor
import by.istin.android.xcore.source.DataSourceRequest

/**
 * Parses an answer into its response class (the geosegments, the SSO authorization
 * details, a box recording's session) for the request that names [key]; nothing is stored.
 */
class ResponseProcessor<T>(private val key: String, responseClass: Class<T>) : AbstractGsonProcessor<T>(responseClass) {

    override fun getAppServiceKey() = key

    override fun cache(context: Context?, dataSourceRequest: DataSourceRequest?, result: T?) {}
}
