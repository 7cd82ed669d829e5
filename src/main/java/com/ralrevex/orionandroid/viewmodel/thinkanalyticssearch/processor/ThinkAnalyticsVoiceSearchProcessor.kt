/*
 * Handles raw voice-search responses and keeps a cached copy per query in
 * ThinkAnalyticsVoiceSearchResponseCache. execute first deletes any cached rows whose query equals
 * the request's "query" parameter, then reads the whole stream into a String. cache stores a
 * String result together with that query and a key built from the request, the processor's service
 * key and a fixed data-source tag.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.processor

import android.content.ContentValues
import android.content.Context

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.XCoreHelper
import by.istin.android.xcore.processor.IProcessor
import by.istin.android.xcore.provider.IDBContentProviderSupport
import by.istin.android.xcore.source.DataSourceRequest
import by.istin.android.xcore.source.IDataSource

import com.ralrevex.orionandroid.extensions.util.IOUtils
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.ThinkAnalyticsVoiceSearchResponseCache

import java.io.InputStream

import kotlin.jvm.JvmOverloads

class ThinkAnalyticsVoiceSearchProcessor
@JvmOverloads constructor(
		private val contentProviderSupport: IDBContentProviderSupport = XCoreHelper.get().contentProvider) : IProcessor<String, InputStream> {

	override fun cache(context: Context, dataSourceRequest: DataSourceRequest, result: String) {
		val query = dataSourceRequest.getParam("query")
		val dbSupport = contentProviderSupport.dbSupport
		val connector = dbSupport.connector
		val db = connector.writableConnection
		// The key combines the request, this processor's service key and the
		// "xcore:okhttpdatasource" tag, so cached rows are specific to this processor and that
		// source.
		val key = dataSourceRequest.generateId(dataSourceRequest, appServiceKey, "xcore:okhttpdatasource")
		val values = ContentValues()
		values.put("response", result)
		values.put("key", key)
		values.put("query", query)
		// insertOrReplace overwrites an existing row with a matching key rather than adding a
		// second one.
		db.insertOrReplace(ThinkAnalyticsVoiceSearchResponseCache.TABLE, values)
	}

	override fun execute(dataSourceRequest: DataSourceRequest,
	                     dataSource: IDataSource<InputStream>,
	                     inputStream: InputStream): String {

		val query = dataSourceRequest.stringParams.getString("query")
		ContentProvider
				.core()
				.table(ThinkAnalyticsVoiceSearchResponseCache.TABLE)
				.where("query=?")
				.whereArgs(query)
				.delete()
		// The entire stream is read into memory and returned as the processed result.
		return IOUtils.toString(inputStream)
	}

	override fun getAppServiceKey() = SYSTEM_SERVICE_KEY

	companion object {
		const val SYSTEM_SERVICE_KEY = "xcore:thinkanalyticsvoicesearch:processor"
	}
}
