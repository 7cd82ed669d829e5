/*
 * Base class for backend services that talk to the personalization service for the session's
 * household. A load is allowed only when a personalization service URL is configured, the user is
 * logged in and a household id is present.
 */
package com.ralrevex.orionandroid.viewmodel.settingsrecording

import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.network.api.Api

abstract class BasePersonalizationService<T> : BackendServiceWithCondition<T>() {

    private val config = HorizonConfig.getInstance()
    /**
     * Read once at construction, so a later change of household in the session is not seen by this
     * instance.
     */
    private val householdId : String? = config.session.houseHoldId
    val url = Api.MicroServices.getPersonalizationServiceApi().getAuthorisationUri(householdId.orEmpty())

    override fun isLoadAllowed(): Boolean {
        return config?.personalizationServiceUrl != null && config.isLoggedIn && !householdId.isNullOrEmpty()
    }


}
