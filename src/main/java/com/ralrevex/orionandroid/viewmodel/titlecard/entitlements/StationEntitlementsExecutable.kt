/*
 * Resolves the entitlements model for one station. execute returns not entitled for an empty id,
 * then prefers the cached station model from the title-card view-model factory. Only otherwise
 * does it run the inherited flow, mapping any exception to not entitled. The overrides supply the
 * station entitlements URL, no session-service permission builder, and a default builder that
 * starts entitled and sets fast-forward and skip-forward from the channel's scrubbing flag.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import by.istin.android.xcore.ContentProvider

import com.ralrevex.orionandroid.dbentities.channel.Channel
import com.ralrevex.orionandroid.network.api.Api
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory

class StationEntitlementsExecutable constructor(stationId: String) : BaseEntitlementsExecutable(stationId) {

    @Override
    override fun execute(): IEntitlementsModel {
        if (id.isNullOrEmpty()) {
            return IEntitlementsModel.Factory.getNotEntitledModel()
        }

        val cachedModel = ITitleCardViewModelFactory.Imp.newInstance().getCachedStationEntitlementsModel(id).execute()
        if (cachedModel != null) {
            return cachedModel
        }

        return try {
            super.execute()
        } catch (e: Exception) {
            IEntitlementsModel.Factory.getNotEntitledModel()
        }
    }

    @Override
    override fun getSessionServicePermissionBuilder(): IPermissionModel.Builder? = null

    @Override
    override fun getEntitlementsUrl(id: String): String = Api.Entitlements.getStationEntitlements(id)

    @Override
    override fun getDefaultPermissionModelBuilder(): IPermissionModel.Builder {
        val cursor = ContentProvider.core().table(Channel.TABLE)
                .projection("isScrubbingEnabled")
                .where("STATION_ID_FROM_CHANNEL = ?")
                .whereArgs(id)
                .cursor()
        val permissionsModelBuilder = IPermissionModel.Impl.getEntitledBuilder()
        // Without a cursor the builder keeps its entitled defaults; with one, only the two
        // forward-seeking flags change.
        if (cursor != null) {
            cursor.use {
                val isScrubbingEnabled = cursor.getBoolean("isScrubbingEnabled")
                if (isScrubbingEnabled) {
                    permissionsModelBuilder.setFastForwardEntitled(true).setSkipForwardEntitled(true)
                } else {
                    permissionsModelBuilder.setFastForwardEntitled(false).setSkipForwardEntitled(false)
                }
            }
        }

        return permissionsModelBuilder
    }
}
