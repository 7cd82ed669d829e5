/*
 * Sends virtual profile options built by a subclass to the personalization service as a JSON PUT,
 * then stores the same options in the local virtual profile table. execute hands off to doExecute.
 * doExecute runs the network request synchronously first and writes the local row only afterwards,
 * so a request that throws stops before the local write.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory
import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.xcore.impl.http.PutDataSourceRequest
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfileOptions
import com.ralrevex.orionandroid.xcore.impl.model.VirtualProfileRequest

abstract class BaseUpdateVPSettingsExecutable internal constructor(private val customerId: String,
																   private val profileId: String) : BaseExecutable<Unit>() {

	/**
	 * Called once per doExecute; the one result is used both for the request body and for the
	 * local row.
	 */
	abstract fun buildProfileOptions(): VirtualProfileOptions

	override fun execute() {
		doExecute()
	}

	fun doExecute() {
		val profileOptions = buildProfileOptions()
		val vpRequest: String = IGsonFactory.Impl.get().instance.toJson(VirtualProfileRequest(profileOptions))
		val url: String = Api.MicroServices.getPersonalizationServiceApi().getUpdateProfileUrl(customerId, profileId)
		val request = PutDataSourceRequest(url, vpRequest)
		Core.with(ContextHolder.get()).setDataSourceKey("xcore:microServicesHttpDataSource")
				.setProcessorKey("xcore:post:empty:result:processor")
				.setDataSourceRequest(request)
				.executeSync()
		InternalUpdateVPSettingsExecutable(customerId, profileId, profileOptions).doExecute()
	}
}
