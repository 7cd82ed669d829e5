/*
 * Adds virtual-profile gating to the base bookmark backend service, whose loads are also subject
 * to its own checks. Subclasses inherit a load check that needs both a bookmark service URL and an
 * active virtual profile.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.bookmarks.backendservices

import com.ralrevex.orionandroid.componentprovider.virtualprofiles.IActiveVirtualProfileHolder
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.viewmodel.bookmarks.backendservices.BaseBookmarkBackendService

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

abstract class BaseBookmarkVPMicroService<T> : BaseBookmarkBackendService<T>(), KoinComponent {

	private val activeVirtualProfileHolder: IActiveVirtualProfileHolder by inject()

	/**
	 * Both values are read fresh on each call. A null or empty URL or profile id blocks the load
	 * even when the base check passes.
	 */
	override fun isLoadAllowed(): Boolean {
		val virtualProfileId = activeVirtualProfileHolder.activeProfileId
		val bookmarkServiceUrl = HorizonConfig.getInstance().bookmarkServiceUrl
		return super.isLoadAllowed() && !bookmarkServiceUrl.isNullOrEmpty() && !virtualProfileId.isNullOrEmpty()
	}

}
