package com.ralrevex.orionandroid.xcore.generator

import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.utils.HashUtils

/**
 * One cache id for each recommendation type of the same address.
 */
class RecommendationDataSourceIdGenerator : DataSourceRequest.IDataSourceIDGenerator {

    override fun generateId(request: DataSourceRequest, processorKey: String?, dataSourceKey: String?): Long =
            HashUtils.generateId(request.uri, request.getParam("recommendationType"), processorKey, dataSourceKey)
}
