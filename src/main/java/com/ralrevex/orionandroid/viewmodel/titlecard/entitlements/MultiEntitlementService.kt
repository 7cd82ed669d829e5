/*
 * Base for services that POST a batch of ids to an entitlements endpoint and return the parsed
 * rows. Subclasses supply entitlementsUrl, and loading additionally requires a logged-in user on
 * top of the parent condition. loadAndStoreChecked serialises the ids into a MultiEntitledRequest
 * JSON body, marks the request cacheable for 180000 ms without forcing a refresh, and runs it
 * synchronously through the named processor and data source.
 */
package com.ralrevex.orionandroid.viewmodel.titlecard.entitlements

import android.content.ContentValues

import by.istin.android.xcore.ContextHolder
import by.istin.android.xcore.Core

import com.ralrevex.orionandroid.backendservice.BackendServiceWithCondition
import com.ralrevex.orionandroid.componentprovider.gson.IGsonFactory
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig
import com.ralrevex.orionandroid.model.MultiEntitledRequest
import com.ralrevex.orionandroid.network.http.PostDataSourceRequest

abstract class MultiEntitlementService(val ids: List<String>) : BackendServiceWithCondition<Array<ContentValues>?>() {

    abstract val entitlementsUrl: String

    override fun isLoadAllowed(): Boolean {
        return super.isLoadAllowed()
                && HorizonConfig.getInstance().isLoggedIn
    }

    @Override
    override fun loadAndStoreChecked(): Array<ContentValues>? {
        val request = PostDataSourceRequest(
                entitlementsUrl,
                IGsonFactory.Impl.get().instance
                        .toJson(MultiEntitledRequest(ids))
        )
        request.setCacheExpiration(180000L)
        request.setForceUpdateData(false)
        request.setCacheable(true)
        return Core.with(ContextHolder.get()).setDataSourceRequest(request)
                .setProcessorKey("processor:EntitledInfoArrayProcessor")
                .setDataSourceKey("xcore:okhttpdatasource")
                .executeSync<Any>() as Array<ContentValues>?
    }
}
