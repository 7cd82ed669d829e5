package com.ralrevex.orionandroid.viewmodel

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.executors.ICall
import com.ralrevex.orionandroid.executors.ICallBuilder
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.ThinkAnalyticsSearchParams
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.backendservice.ThinkAnalyticsVoiceSearchBackendService

/**
 * The voice search's call: it posts the recognised text to the search back office, whose processor
 * keeps the answer for the results screen.
 */
class ThinkAnalyticsSearchModelFactory : IViewModelFactory.IThinkAnalyticsSearchModelFactory {

    override val appServiceKey: String = IViewModelFactory.IThinkAnalyticsSearchModelFactory.APP_SERVICE_KEY

    override fun getThinkAnalyticsVoiceSearchResult(params: ThinkAnalyticsSearchParams): ICall<String> =
        ICallBuilder.Impl.newInstance(object : BaseExecutable<String>() {
            override fun execute(): String? = ThinkAnalyticsVoiceSearchBackendService(params).loadAndStore()
        }).build()
}
