/*
 * Base for virtual profile backend services; loading is allowed only when the shared HorizonConfig
 * reports both a logged-in user and available virtual profiles.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles

import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig

abstract class BaseVirtualProfileBackendService<T> : BackendServiceWithCondition<T>() {

	protected val horizonConfig: HorizonConfig = HorizonConfig.getInstance()

	override fun isLoadAllowed(): Boolean {
		return horizonConfig.isLoggedIn && horizonConfig.isVirtualProfilesAvailable
	}
}
