/*
 * Runs one synchronous xcore request that downloads a recommendation URL through the okhttp data
 * source. It hands the data to the recommendations array processor, tagged with the recommendation
 * type.
 */
package com.ralrevex.orionandroid.viewmodel.recommendations.executable

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import by.istin.android.xcore.source.DataSourceRequest

import com.ralrevex.orionandroid.backendservice.BackendService
import com.ralrevex.orionandroid.xcore.generator.RecommendationDataSourceIdGenerator
import com.ralrevex.orionandroid.xcore.gson.response.RecommendationsResponse

import java.util.concurrent.TimeUnit

class RecommendationService constructor(private val url: String,
                                        private val recommendationType: String) : BackendService<RecommendationsResponse>() {

    override fun loadAndStore(): RecommendationsResponse? {
        val dataSourceRequest = DataSourceRequest(url)
                .setCacheable(true)
                .setCacheExpiration(TimeUnit.DAYS.toMillis(1))
                .setForceUpdateData(isForceUpdate)
                .putParam("recommendationType", recommendationType)
                .setDataSourceIDGenerator(RecommendationDataSourceIdGenerator())
        // executeSync blocks the calling thread. BaseRecommendationExecutable ignores the returned
        // response and reads the database afterwards, so what the processor stores is what counts.
        return Core.with(ContextHolder.get())
                .setDataSourceKey("xcore:okhttpdatasource")
                .setProcessorKey("xcore:recommendations:array:processor")
                .setDataSourceRequest(dataSourceRequest)
                .executeSync() as RecommendationsResponse?
    }
}
