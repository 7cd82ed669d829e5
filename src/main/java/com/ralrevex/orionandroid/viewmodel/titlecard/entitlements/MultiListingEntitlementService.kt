package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import com.ralrevex.orionandroid.network.api.Api

/**
 * Loads and stores the entitlements of several listings in one request.
 */
class MultiListingEntitlementService(ids: List<String>) : MultiEntitlementService(ids) {
    override val entitlementsUrl: String = Api.Entitlements.getListingsEntitlements(null)
}
