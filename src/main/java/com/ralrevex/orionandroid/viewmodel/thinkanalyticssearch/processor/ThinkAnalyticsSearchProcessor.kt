package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.processor

import android.content.Context

import by.istin.android.xcore.processor.IProcessor
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.source.IDataSource

import com.google.gson.reflect.TypeToken
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory
import com.ralrevex.orionandroid.extensions.util.IOUtils
import com.ralrevex.orionandroid.xcore.gson.thinkanalyticssearch.ThinkAnalyticsSearchResponse

import java.io.InputStream

/**
 * Reads a ThinkAnalytics search response (popular searches or the results of a query), a JSON
 * array of entries, into a list. An empty body gives an empty list. Nothing is stored: the
 * backend services ask for fresh results each time.
 */
class ThinkAnalyticsSearchProcessor : IProcessor<List<ThinkAnalyticsSearchResponse>, InputStream> {

	override fun execute(dataSourceRequest: DataSourceRequest,
	                     dataSource: IDataSource<InputStream>,
	                     inputStream: InputStream): List<ThinkAnalyticsSearchResponse> {
		val json = IOUtils.toString(inputStream)
		if (json.isNullOrBlank()) return emptyList()
		val type = object : TypeToken<List<ThinkAnalyticsSearchResponse>>() {}.type
		return IGsonFactory.Impl.get().instance.fromJson<List<ThinkAnalyticsSearchResponse>>(json, type).orEmpty()
	}

	override fun cache(context: Context, dataSourceRequest: DataSourceRequest, result: List<ThinkAnalyticsSearchResponse>) {
		// not cached
	}

	override fun getAppServiceKey() = SYSTEM_SERVICE_KEY

	companion object {
		const val SYSTEM_SERVICE_KEY = "xcore:thinkanalyticssearch:processor"
	}
}
