package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import com.ralrevex.orionandroid.network.api.Api

/**
 * The entitlement of one media item; a failed load reads as not entitled.
 */
class MediaItemEntitlementsExecutable(mediaItemId: String) : BaseEntitlementsExecutable(mediaItemId) {

    override fun execute(): IEntitlementsModel = try {
        super.execute()
    } catch (e: Exception) {
        IEntitlementsModel.Factory.getNotEntitledModel()
    }

    override fun getSessionServicePermissionBuilder(): IPermissionModel.Builder? = null

    override fun getEntitlementsUrl(id: String): String = Api.Entitlements.getMediaItemEntitlements(id)
}
